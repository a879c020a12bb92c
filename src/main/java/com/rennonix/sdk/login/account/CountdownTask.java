/*
 * Timer task that counts whole seconds and reports to its VerifyCodeView by posting Runnables to
 * the send button, so the UI work runs on the main thread.
 */
package com.rennonix.sdk.login.account;

import java.util.TimerTask;

class CountdownTask extends TimerTask
{

  final VerifyCodeView owner;
  final int seconds;
  int elapsed = 0;

  CountdownTask(VerifyCodeView verifyCodeView, int seconds)
  {
    owner = verifyCodeView;
    this.seconds = seconds;
  }

  @Override
  public void run()
  {
    // With seconds = 60, ticks 1 to 59 post a remaining count from 59 down to 1; tick 60 stops the
    // timer and posts ResendTask instead.
    this.elapsed = (1 + this.elapsed);
    if (this.elapsed >= this.seconds)
    {
      owner.stopCountdown();
      owner.sendButton.post(new ResendTask(this));
      return;
    }
    int i = this.seconds - this.elapsed;
    owner.sendButton.post(new CountdownTick(this,i));
  }
}
