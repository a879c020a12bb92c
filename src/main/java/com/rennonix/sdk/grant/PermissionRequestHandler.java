/*
 * Receives per-permission results from PermissionRequester and updates the owning manager's lists,
 * reporting the batch outcome once requestedPermissions is empty. A rationale result marks the
 * permission denied and opens a SettingsRationaleDialog, which leaves the permission outstanding
 * until that dialog resolves.
 */
package com.rennonix.sdk.grant;

import android.app.Activity;

class PermissionRequestHandler extends PermissionManager.EmptyPermissionListener {

	final PermissionManager manager;
	final Activity activity;

	PermissionRequestHandler(PermissionManager manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void onGranted(String permission) {
		manager.requestedPermissions.remove(permission);
		// The batch ends only when no permission is outstanding, and any earlier denial turns the
		// outcome into denied.
		if (manager.requestedPermissions.size() == 0) {
			if (manager.deniedPermissions.size() == 0) {
				manager.notifyGranted();
			} else {
				manager.notifyDenied();
			}
		}
	}

	@Override
	public void onRationaleRequired(String permission) {
		// Recorded as denied up front, so a cancel, a failed settings launch or a still-refused
		// settings visit all end as denied.
		manager.deniedPermissions.add(permission);
		final SettingsRationaleDialog dialog = new SettingsRationaleDialog(this, activity, permission);
		String title =  "获取" + manager.getPermissionShortName(permission) + "权限";
		String appName = manager.getAppName(activity);

		String message = "";

		// An empty custom rationale gets a default message that names the permission and gives the
		// settings path under the app label.
		if (manager.rationale.length() == 0) {
			message = "为保证游戏正常运行，请开启" + manager.getPermissionDescription(permission) + "权限。" +
					"\n设置路径：设置->应用->{" + appName + "}->权限->" + manager.getPermissionDescription(permission);
		} else {
			message = manager.rationale;
		}

		dialog.setTitle(title)
				.setMessage(message)
				.show();
	}

	@Override
	public void onDeniedForever(String permission) {
		// Marked denied, so the batch is reported denied whichever permission comes last.
		manager.deniedPermissions.add(permission);
		manager.requestedPermissions.remove(permission);
		if (manager.requestedPermissions.size() == 0) {
			manager.notifyDenied();
		}
	}
}
