package com.rennonix.sdk.grant;

/**
 * One event per requested permission, as the system's answer comes back.
 */
public interface PermissionEventListener {
	/** Granted, now or before the request. */
	void onGranted(String permission);

	/** Denied, but the system may still ask again (shouldShowRequestPermissionRationale is true). */
	void onRationaleRequired(String permission);

	/** Denied with "don't ask again", so only the settings screen can grant it. */
	void onDeniedForever(String permission);
}
