/*
 * Posted to the send button when the countdown ends; it switches the view to the resend state on
 * the UI thread.
 */
package com.rennonix.sdk.login.account;

class ResendTask extends Thread{


	final CountdownTask task;

	ResendTask(CountdownTask corotask)
	{
		task = corotask; 
	}

	@Override
	public void run(){
		task.owner.setState(VerifyCodeView.STATE_RESEND);
	}
}
