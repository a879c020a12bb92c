/*
 * Runnable that shows the remaining seconds as "重新发送(N)" (resend, N). CountdownTask posts it to
 * the send button, so run() executes on the UI thread.
 */
package com.rennonix.sdk.login.account;

class CountdownTick extends Thread
{
  final CountdownTask task;
  final int remaining;

  CountdownTick(CountdownTask countdownTask, int remaining)
  {
    task = countdownTask;
    this.remaining = remaining;
  }

  @Override
  public void run()
  {
    // A null timer means stopCountdown() ran after this tick was queued, so the stale count is not
    // written over the newer label.
    if (task.owner.timer != null)
    {
      VerifyCodeView verifyCodeView = task.owner;
      StringBuilder sb = new StringBuilder();
      String str = "重新发送(";
      verifyCodeView.sendButton.setText(sb.append(str).append(this.remaining).append(")").toString());
    }
  }
}
