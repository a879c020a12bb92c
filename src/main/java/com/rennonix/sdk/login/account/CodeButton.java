/*
 * Button that keeps a reference to its VerifyCodeView; its detach override only calls the
 * superclass and adds no behaviour.
 */
package com.rennonix.sdk.login.account;

import android.content.Context;
import android.widget.Button;

class CodeButton extends Button
{
	final VerifyCodeView owner;
	
  CodeButton(VerifyCodeView verifyCodeView, Context context)
  {
    super(context);
    this.owner = verifyCodeView;
  }

  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
  }
}
