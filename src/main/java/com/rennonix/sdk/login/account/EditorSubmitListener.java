/*
 * Editor action listener, attached to RealNameView's ID field, that submits the form when the
 * keyboard's Done action fires.
 */
package com.rennonix.sdk.login.account;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorSubmitListener
  implements TextView.OnEditorActionListener
{
  final RealNameView owner;

  EditorSubmitListener(RealNameView realNameView)
  {
    owner = realNameView;
  }

  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
  {
    // Returning true consumes Done; any other action returns false so its default handling still
    // runs.
    if (actionId == EditorInfo.IME_ACTION_DONE)
    {
      owner.submit();
      return true;
    }
    return false;
  }
}
