package com.rennonix.sdk.login.account;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorSubmitListener
  implements TextView.OnEditorActionListener
{
  final RealNameView owner;

  EditorSubmitListener(RealNameView realNameView)
  {
    owner = realNameView;
  }

  /**
   * Returning true consumes Done so the keyboard's default action does not also run; all other
   * actions pass through.
   */
  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
  {
    // 6 is EditorInfo.IME_ACTION_DONE
    if (actionId == 6)
    {
      owner.submit();
      return true;
    }
    return false;
  }
}
