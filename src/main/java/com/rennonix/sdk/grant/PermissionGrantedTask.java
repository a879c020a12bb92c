/*
 * Delivers a batch's granted result on the main thread, then clears the listener so later
 * notifications for that request are dropped.
 */
package com.rennonix.sdk.grant;

class PermissionGrantedTask implements Runnable {

	final PermissionManager manager;

	PermissionGrantedTask(PermissionManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (this.manager.listener != null) {
			this.manager.listener.onGranted();
			this.manager.listener = null;
		}
	}
}
