/*
 * Routes clicks by view identity: the submit button calls submit(), the close button reports
 * onCloseClicked to the view's callback, and any other view is ignored.
 */
package com.rennonix.sdk.login.account;

import android.view.View;

class RealNameClickListener
  implements View.OnClickListener
{
  final RealNameView owner;

  RealNameClickListener(RealNameView realNameView)
  {
    owner = realNameView;
  }

  @Override
  public void onClick(View view)
  {
    if (view == owner.submitButton)
    {
      owner.submit();
      return;
    }
    if (view == owner.closeButton)
    {
      owner.callback.onCloseClicked(owner);
    }
  }
}
