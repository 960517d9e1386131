package com.dev.boltlockscreen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.lang.ref.WeakReference;

import b.a.a_2;
import b.a.c_2;

/**
 * Handles three flows, each with its own request code: 0 for storage through a runtime request, 1
 * for write-settings and 2 for overlay through settings screens. One pending callback per flow is
 * kept, and a new request replaces an older one.
 */
final class PermissionHelper {
	private static final String[] STORAGE_PERMISSION = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private static final String[] WRITE_SETTINGS_PERMISSION = new String[] { Manifest.permission.WRITE_SETTINGS };
	private static final String[] OVERLAY_PERMISSION = new String[] { Manifest.permission.SYSTEM_ALERT_WINDOW };

	/**
	 * The callbacks hold the activity only weakly, so these static fields do not keep a finished
	 * activity alive.
	 */
	private static a_2 pendingStorageCallback;
	private static a_2 pendingSettingsCallback;
	private static a_2 pendingOverlayCallback;

	// c_2.a((Context) ..., permissions) checks whether the permissions are held;
	// c_2.a(activity, permissions) with an Activity checks whether a rationale should be shown.

	static void onActivityResult(LockSettingActivity activity, int requestCode) {
		switch (requestCode) {
			case 1:
				// If neither check passes, the pending callback is dropped without notice.
				if (c_2.a((Context) activity, WRITE_SETTINGS_PERMISSION) || Settings.System.canWrite(activity)) {
					if (pendingSettingsCallback != null) {
						pendingSettingsCallback.c();
					}
				}
				// Cleared whatever the outcome, so a later result cannot run the callback again.
				pendingSettingsCallback = null;
				break;

			case 2:
				if (c_2.a((Context) activity, OVERLAY_PERMISSION) || Settings.canDrawOverlays(activity)) {
					if (pendingOverlayCallback != null) {
						pendingOverlayCallback.c();
					}
				} else {
					// The rationale check only decides which toast is shown.
					if (c_2.a(activity, OVERLAY_PERMISSION)) {
						activity.showPermissionDeniedToast();
					} else {
						activity.showPermissionNeededToast();
					}
				}
				pendingOverlayCallback = null;
				break;
		}
	}

	static void onRequestPermissionsResult(LockSettingActivity activity, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case 0:
				// Results are ignored for pre-M target SDKs unless the permission is already held
				if ((c_2.a(activity) >= 23) || c_2.a((Context) activity, STORAGE_PERMISSION)) {
					if (c_2.a(grantResults)) {
						if (pendingStorageCallback != null) {
							pendingStorageCallback.c();
						}
					}
					// Cleared only inside this branch. Otherwise the pending callback stays for a
					// later result.
					pendingStorageCallback = null;
				}
				break;
		}
	}

	static void requestStoragePermission(LockSettingActivity activity, Runnable callback) {
		// Already held: the callback runs at once and nothing is left pending.
		if (c_2.a((Context) activity, STORAGE_PERMISSION)) {
			activity.runIfPresent(callback);
		} else {
			pendingStorageCallback = new StoragePermissionCallback(activity, callback);
			if (c_2.a(activity, STORAGE_PERMISSION)) {
				// The activity receives a callback whose a() issues the runtime request again.
				activity.onPermissionGranted(pendingStorageCallback);
			} else {
				// Request code 0 must match case 0 in onRequestPermissionsResult.
				android.support.v4.app.ActivityCompat.requestPermissions(activity, STORAGE_PERMISSION, 0);
			}
		}
	}

	static void requestWriteSettings(LockSettingActivity activity, Runnable callback) {
		if (c_2.a((Context) activity, WRITE_SETTINGS_PERMISSION) || Settings.System.canWrite(activity)) {
			activity.runSafely(callback);
		} else {
			pendingSettingsCallback = new WriteSettingsCallback(activity, callback);
			// The "package:" URI opens the screen for this app. Code 1 must match case 1 in
			// onActivityResult.
			activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName())), 1);
		}
	}

	static void requestOverlayPermission(LockSettingActivity activity, Runnable callback) {
		if (c_2.a((Context) activity, OVERLAY_PERMISSION) || Settings.canDrawOverlays(activity)) {
			activity.runWithPermission(callback);
		} else {
			pendingOverlayCallback = new OverlayPermissionCallback(activity, callback);
			if (c_2.a(activity, OVERLAY_PERMISSION)) {
				activity.showPermissionDialog(pendingOverlayCallback);
			} else {
				// Code 2 must match case 2 in onActivityResult.
				activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), 2);
			}
		}
	}

	private static final class StoragePermissionCallback implements a_2 {
		private final WeakReference<LockSettingActivity> activityRef;
		private final Runnable callback;

		private StoragePermissionCallback(LockSettingActivity activity, Runnable callback) {
			this.activityRef = new WeakReference<LockSettingActivity>(activity);
			this.callback = callback;
		}

		@Override
		public void a() {
			final LockSettingActivity activity = activityRef.get();
			// If the activity has been collected, nothing happens.
			if (activity != null) {
				android.support.v4.app.ActivityCompat.requestPermissions(activity, STORAGE_PERMISSION, 0);
			}
		}

		@Override
		public void b() {
		}

		@Override
		public void c() {
			final LockSettingActivity activity = activityRef.get();
			if (activity != null) {
				activity.runIfPresent(callback);
			}
		}
	}

	private static final class WriteSettingsCallback implements a_2 {
		private final WeakReference<LockSettingActivity> activityRef;
		private final Runnable callback;

		private WriteSettingsCallback(LockSettingActivity activity, Runnable callback) {
			this.activityRef = new WeakReference<LockSettingActivity>(activity);
			this.callback = callback;
		}

		@Override
		public void a() {
			final LockSettingActivity activity = activityRef.get();
			if (activity != null) {
				activity.startActivityForResult(
						new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName())), 1);
			}
		}

		@Override
		public void b() {
		}

		@Override
		public void c() {
			final LockSettingActivity activity = activityRef.get();
			if (activity != null) {
				activity.runSafely(callback);
			}
		}
	}

	private static final class OverlayPermissionCallback implements a_2 {
		private final WeakReference<LockSettingActivity> activityRef;
		private final Runnable callback;

		private OverlayPermissionCallback(LockSettingActivity activity, Runnable callback) {
			this.activityRef = new WeakReference<LockSettingActivity>(activity);
			this.callback = callback;
		}

		@Override
		public void a() {
			final LockSettingActivity activity = activityRef.get();
			if (activity != null) {
				activity.startActivityForResult(
						new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), 2);
			}
		}

		@Override
		public void b() {
			// Unlike the other callbacks, b() here shows the denied toast.
			final LockSettingActivity activity = activityRef.get();
			if (activity != null) {
				activity.showPermissionDeniedToast();
			}
		}

		@Override
		public void c() {
			final LockSettingActivity activity = activityRef.get();
			if (activity != null) {
				activity.runWithPermission(callback);
			}
		}
	}
}
