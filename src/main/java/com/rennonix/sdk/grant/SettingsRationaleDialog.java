/*
 * Dialog shown when a permission needs a rationale. Cancel settles the permission as refused.
 * Confirm opens the app details settings screen and parks the manager in pendingManagers for a
 * later checkResults.
 */
package com.rennonix.sdk.grant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rennonix.sdk.ui.dialog.MessageDialog;

import java.util.ArrayList;

class SettingsRationaleDialog extends MessageDialog {

	final PermissionRequestHandler handler;
	final String permission;

	SettingsRationaleDialog(PermissionRequestHandler handler, Context context, String permission) {
		super(context);
		this.handler = handler;
		this.permission = permission;
	}

	@Override
	public void onCancelClick() {
		super.onCancelClick();
		// The permission is already in deniedPermissions, so if it was the last outstanding one
		// the batch reports denied.
		handler.manager.requestedPermissions.remove(permission);
		if (handler.manager.requestedPermissions.size() == 0) {
			handler.manager.notifyDenied();
		}
	}

	@Override
	public void onConfirmClick() {
		super.onConfirmClick();
		try {
			Intent intent = new Intent();
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			Uri uri = Uri.fromParts("package", handler.activity.getPackageName(), null);
			intent.setData(uri);
			// Registration follows startActivity, so nothing is queued if launching the settings
			// screen throws.
			handler.activity.startActivity(intent);

			handler.manager.settingsPermissions.add(permission);
			handler.manager.context = handler.activity;

			// Created lazily. A manager that sends two permissions to settings is added twice; its
			// second check finds settingsPermissions empty, and any notification it posts finds
			// the listener already cleared.
			if (PermissionManager.pendingManagers == null) {
				PermissionManager.pendingManagers = new ArrayList<>();
			}

			PermissionManager.pendingManagers.add(handler.manager);

		} catch (Exception e) {
			e.printStackTrace();
			handler.manager.requestedPermissions.remove(permission);
			if (handler.manager.requestedPermissions.size() == 0) {
				handler.manager.notifyDenied();
			}
		}
	}
}
