/*
 * Tracks one runtime-permission request batch and reports a single granted or denied outcome.
 * requestPermissions fills requestedPermissions and hands the work to PermissionRequester with a
 * PermissionRequestHandler. That handler's callbacks and SettingsRationaleDialog remove each entry
 * as it resolves and add refusals to deniedPermissions. Permissions sent to the app settings
 * screen wait in settingsPermissions, and the manager waits in the static pendingManagers until
 * checkPendingPermissions reruns checkResults. When requestedPermissions empties, the outcome is
 * posted to the main thread, and the posted task clears the listener, so notifications after the
 * first are dropped.
 */
package com.rennonix.sdk.grant;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class PermissionManager {

	/**
	 * Permissions still waiting for a final answer; ArrayList.remove drops only one copy, so a
	 * permission passed twice needs two results before it is gone.
	 */
	ArrayList<String> requestedPermissions = new ArrayList<>();
	/**
	 * Permissions refused with a rationale or refused for good; checkResults takes out any that
	 * were granted after a settings visit.
	 */
	ArrayList<String> deniedPermissions = new ArrayList<>();
	/**
	 * Permissions whose user was sent to the app settings screen; checkResults re-checks them and
	 * then empties this list.
	 */
	ArrayList<String> settingsPermissions = new ArrayList<>();

	/**
	 * Custom rationale dialog text; while empty, PermissionRequestHandler builds a default message
	 * instead.
	 */
	String rationale = "";

	PermissionListener listener = null;
	/**
	 * Set to the activity when settings are opened and released once the batch completes;
	 * checkResults passes it to checkSelfPermission.
	 */
	Context context = null;
	// managers waiting for the user to come back from the app settings screen
	static ArrayList<PermissionManager> pendingManagers;

	public interface PermissionListener {
		void onGranted();
		void onDenied();
	}

	public static class EmptyPermissionListener implements PermissionEventListener {
		@Override
		public void onGranted(String permission) {
		}

		@Override
		public void onRationaleRequired(String permission) {
		}

		@Override
		public void onDeniedForever(String permission) {
		}
	}

	/**
	 * Reads the app label through PackageManager and falls back to a fixed string when the package
	 * lookup fails.
	 */
	static String getAppName(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "游戏名";
	}

	/**
	 * equals is called on the Manifest constant, so a null or unknown permission gets the generic
	 * last label.
	 */
	static String getPermissionDescription(String permission) {
		if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
			return "电话";
		} else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
			return "存储";
		} else
			return "手机";
	}

	/**
	 * Same mapping shape as getPermissionDescription, but phone state gets a different label; the
	 * result is used in dialog titles.
	 */
	static String getPermissionShortName(String permission) {
		if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
			return "设备号";
		} else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
			return "存储";
		} else
			return "手机";
	}

	/**
	 * Posts instead of running directly, so the re-check happens on the main thread after the
	 * current callback returns.
	 */
	public static void checkPendingPermissions() {
		Handler mMainHandler = new Handler(Looper.getMainLooper());
		mMainHandler.post(new PendingPermissionChecker());
	}

	private static boolean isMarshmallowOrLater() {
		// Build.VERSION_CODES.M = 23
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Posting keeps listener calls on the main thread whatever thread reports the result; the
	 * posted task clears the listener after calling it.
	 */
	final void notifyGranted() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new PermissionGrantedTask(this));
	}

	final void notifyDenied() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new PermissionDeniedTask(this));
	}

	/**
	 * Looks up ActivityCompat.requestPermissions(Activity, String[], int) by reflection; any
	 * lookup failure throws into the catch and yields false.
	 */
	public static boolean isCompatAvailable() {
		try {
			Class v4 = Class.forName("android.support.v4.app.ActivityCompat");
			if (v4 != null) {
				Class[] paramTypes = new Class[3];
				paramTypes[0] = Activity.class;
				paramTypes[1] = String[].class;
				paramTypes[2] = Integer.TYPE;
				Method m = v4.getDeclaredMethod("requestPermissions", paramTypes);
				if (m != null) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public void requestPermissions(Activity activity, String[] permissions, PermissionListener listener) {
		// The listener is stored before the branch so that both paths can notify it.
		this.listener = listener;
		if (isMarshmallowOrLater() && (isCompatAvailable())) {
			for (String permission : permissions) {
				requestedPermissions.add(permission);
			}
			PermissionRequestHandler permissionRequestHandler = new PermissionRequestHandler(this, activity);
			PermissionRequester.getInstance().requestPermissions(activity, permissions, permissionRequestHandler);
		} else {
			// Below API 23, or without the support method, the listener is told granted without
			// asking the user.
			notifyGranted();
		}
	}

	/**
	 * With first == 1 a settings path built for READ_PHONE_STATE is appended; any other value
	 * stores message unchanged. A non-empty rationale replaces the default dialog text.
	 */
	public void buildRationale(Context context, String message, int first) {
		// rationale is read when a rationale dialog is built, so this must be called before that
		// dialog appears.
		if (first == 1) {
			rationale = message + "\n设置路径：设置->应用->{" + getAppName(context) +
						"}->权限->" + getPermissionDescription(Manifest.permission.READ_PHONE_STATE);
		} else {
			rationale = message;
		}
	}

	public void checkResults() {
		Iterator<String> iterator = settingsPermissions.iterator();
		while (iterator.hasNext()) {
			String permission = iterator.next();
			// state starts at 0, the value of PERMISSION_GRANTED, so a failed check leaves the
			// permission counted as granted.
			int state = 0;
			try {
				state = ActivityCompat.checkSelfPermission(context, permission);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A settings visit settles the permission either way; it stays in deniedPermissions
			// unless it is now granted.
			requestedPermissions.remove(permission);

			if ((state == PackageManager.PERMISSION_GRANTED)) {
				deniedPermissions.remove(permission);
			}
		}

		settingsPermissions.clear();

		// Example: request A and B; A is granted and B is sent to settings; on return B is
		// granted, both lists are empty, and notifyGranted posts.
		if (requestedPermissions.size() == 0) {
			if (deniedPermissions.size() == 0) {
				notifyGranted();
			} else {
				notifyDenied();
			}
			requestedPermissions.clear();
			// The activity reference is released only when the batch is done; while permissions
			// remain outstanding it is kept for the next check.
			context = null;
		}
	}
}
