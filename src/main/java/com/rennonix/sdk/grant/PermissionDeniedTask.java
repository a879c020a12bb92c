/*
 * Delivers a batch's denied result on the main thread, then clears the listener so later
 * notifications for that request are dropped.
 */
package com.rennonix.sdk.grant;

class PermissionDeniedTask implements Runnable {

	final PermissionManager manager;

	PermissionDeniedTask(PermissionManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (this.manager.listener != null) {
			this.manager.listener.onDenied();
			this.manager.listener = null;
		}
	}
}
