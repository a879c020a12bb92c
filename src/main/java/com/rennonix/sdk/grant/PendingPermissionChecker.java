/*
 * Runs on the main looper to re-check each manager waiting for a return from the settings screen,
 * then empties that list.
 */
package com.rennonix.sdk.grant;

final class PendingPermissionChecker implements Runnable {

	@Override
	public void run() {
		if (PermissionManager.pendingManagers != null) {
			for (PermissionManager manager : PermissionManager.pendingManagers) {
				manager.checkResults();
			}

			PermissionManager.pendingManagers.clear();
		}
	}
}
