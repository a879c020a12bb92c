/*
 * Reports permissions already granted right away, then adds a headless Fragment to the Activity
 * that makes one system request for the rest. The Fragment receives the answers, turns each into
 * one listener event, and removes itself. Each call uses its own Fragment and listener.
 */
package com.rennonix.sdk.grant;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Asks the system for runtime permissions and collects the answers itself through a headless
 * Fragment, so the host Activity needs no onRequestPermissionsResult pass-through. Used on API 23+.
 */
public class PermissionRequester {

	private static final String FRAGMENT_TAG = "rennonix_permission_requester";
	/**
	 * Request code the Fragment sends and checks, so results for other requests are ignored.
	 */
	private static final int REQUEST_CODE = 0x5253;
	/**
	 * Created on first use; it holds no state, since each request keeps its data in its own
	 * Fragment.
	 */
	private static PermissionRequester instance;

	public static PermissionRequester getInstance() {
		if (instance == null) {
			synchronized (PermissionRequester.class) {
				if (instance == null) {
					instance = new PermissionRequester();
				}
			}
		}
		return instance;
	}

	/**
	 * Permissions already granted are reported at once; the rest go to one system request whose
	 * answers arrive through the listener, one event per permission.
	 */
	public void requestPermissions(Activity activity, String[] permissions, PermissionEventListener listener) {
		ArrayList<String> missing = new ArrayList<>();
		for (String permission : permissions) {
			if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
				// Reported synchronously on the caller's thread, before this method returns and
				// before any answer for the missing ones.
				listener.onGranted(permission);
			} else {
				missing.add(permission);
			}
		}
		// With nothing missing, or an empty array, no Fragment is added and no system request is
		// made.
		if (missing.isEmpty()) {
			return;
		}
		RequestFragment fragment = new RequestFragment();
		fragment.permissions = missing.toArray(new String[0]);
		fragment.listener = listener;
		// commitAllowingStateLoss lets the add go through even after the Activity saved its state;
		// the commit runs later, so the request starts only after this method has returned.
		activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
	}

	/**
	 * Sends the request once it is attached and removes itself after the answer. A copy the
	 * system recreates (listener lost) only removes itself.
	 */
	@TargetApi(23)
	public static class RequestFragment extends Fragment {
		String[] permissions;
		PermissionEventListener listener;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The fields are plain and not saved, so a Fragment the system recreates has them
			// null; it removes itself without asking.
			if (permissions == null || listener == null) {
				remove();
				return;
			}
			// This Fragment's own requestPermissions, so the answer comes back to the Fragment and
			// not to the Activity.
			requestPermissions(permissions, REQUEST_CODE);
		}

		/**
		 * An interrupted request comes back with empty arrays; its permissions then count as
		 * denied, told apart like any other denial.
		 */
		@Override
		public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
			if (requestCode != REQUEST_CODE) {
				return;
			}
			PermissionEventListener l = listener;
			// Cleared before the events are sent, so a repeated result for the same request
			// reports nothing.
			listener = null;
			if (l != null) {
				// An empty result array falls back to the list that was asked for, so each asked
				// permission still gets one event.
				String[] asked = perms.length > 0 ? perms : permissions;
				for (int i = 0; i < asked.length; i++) {
					// An index past the end of grantResults counts as not granted; for example,
					// with empty results every permission goes to the rationale check.
					if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						l.onGranted(asked[i]);
					} else if (shouldShowRequestPermissionRationale(asked[i])) {
						l.onRationaleRequired(asked[i]);
					} else {
						l.onDeniedForever(asked[i]);
					}
				}
			}
			remove();
		}

		private void remove() {
			// getFragmentManager returns null once the Fragment is detached, and then there is
			// nothing to remove from.
			if (getFragmentManager() != null) {
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			}
		}
	}
}
