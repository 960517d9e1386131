/*
 * Requests three permissions for LockSettingActivity and runs a caller's Runnable once each is
 * held. Storage goes through the runtime permission dialog with request code 0, while
 * write-settings (code 1) and overlay (code 2) send the user to system settings screens. When a
 * permission is missing, a GrantableRequest wrapping the Runnable waits in a static field. It
 * stays there until the activity forwards onRequestPermissionsResult or onActivityResult here;
 * these re-check the grant, call grant() on success and clear the field. The activity must forward
 * both result callbacks with these request codes for pending work to run.
 */
package com.dev.boltlockscreen;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class PermissionHelper {
	private static final String[] STORAGE_PERMISSION = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private static final String[] WRITE_SETTINGS_PERMISSION = new String[] { Manifest.permission.WRITE_SETTINGS };
	private static final String[] OVERLAY_PERMISSION = new String[] { Manifest.permission.SYSTEM_ALERT_WINDOW };

	/**
	 * Each permission kind has one pending request; a second request made before the result
	 * arrives replaces the first, whose Runnable then never runs.
	 */
	private static GrantableRequest pendingStorageCallback;
	private static GrantableRequest pendingSettingsCallback;
	private static GrantableRequest pendingOverlayCallback;

	static void onActivityResult(LockSettingActivity activity, int requestCode) {
		switch (requestCode) {
			case 1:
				// The settings screen returns no grant result, so this checks again whether write
				// access is now held.
				if (PermissionUtils.hasSelfPermissions(activity, WRITE_SETTINGS_PERMISSION) || Settings.System.canWrite(activity)) {
					if (pendingSettingsCallback != null) {
						pendingSettingsCallback.grant();
					}
				}
				// Cleared whether or not access was granted, so a later result with code 1 does
				// nothing.
				pendingSettingsCallback = null;
				break;

			case 2:
				if (PermissionUtils.hasSelfPermissions(activity, OVERLAY_PERMISSION) || Settings.canDrawOverlays(activity)) {
					if (pendingOverlayCallback != null) {
						pendingOverlayCallback.grant();
					}
				} else {
					// On refusal the activity shows one of two toasts, depending on whether a
					// rationale would be shown.
					if (PermissionUtils.shouldShowRequestPermissionRationale(activity, OVERLAY_PERMISSION)) {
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
				if ((PermissionUtils.getTargetSdkVersion(activity) >= 23) || PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSION)) {
					// The stored Runnable runs only when verifyPermissions accepts grantResults as
					// granted.
					if (PermissionUtils.verifyPermissions(grantResults)) {
						if (pendingStorageCallback != null) {
							pendingStorageCallback.grant();
						}
					}
					// Cleared only inside this branch; when the check above fails, the pending
					// request is kept.
					pendingStorageCallback = null;
				}
				break;
		}
	}

	static void requestStoragePermission(LockSettingActivity activity, Runnable callback) {
		// If the permission is already held, the Runnable runs at once without a request.
		if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSION)) {
			activity.runIfPresent(callback);
		} else {
			pendingStorageCallback = new StoragePermissionCallback(activity, callback);
			if (PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSION)) {
				// The activity receives a callback whose proceed() issues the runtime request again.
				activity.onShowStorageRationale(pendingStorageCallback);
			} else {
				android.support.v4.app.ActivityCompat.requestPermissions(activity, STORAGE_PERMISSION, 0);
			}
		}
	}

	static void requestWriteSettings(LockSettingActivity activity, Runnable callback) {
		if (PermissionUtils.hasSelfPermissions(activity, WRITE_SETTINGS_PERMISSION) || Settings.System.canWrite(activity)) {
			activity.runSafely(callback);
		} else {
			pendingSettingsCallback = new WriteSettingsCallback(activity, callback);
			activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName())), 1);
		}
	}

	static void requestOverlayPermission(LockSettingActivity activity, Runnable callback) {
		if (PermissionUtils.hasSelfPermissions(activity, OVERLAY_PERMISSION) || Settings.canDrawOverlays(activity)) {
			activity.runWithPermission(callback);
		} else {
			pendingOverlayCallback = new OverlayPermissionCallback(activity, callback);
			if (PermissionUtils.shouldShowRequestPermissionRationale(activity, OVERLAY_PERMISSION)) {
				// When a rationale is due, the activity shows a dialog and, through the callback's
				// proceed or cancel, decides whether to open the settings screen.
				activity.showPermissionDialog(pendingOverlayCallback);
			} else {
				activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), 2);
			}
		}
	}

	private static final class StoragePermissionCallback implements GrantableRequest {
		/**
		 * Held weakly so the static pending field does not keep a finished activity alive; if the
		 * activity has been collected, proceed and grant do nothing.
		 */
		private final WeakReference<LockSettingActivity> activityRef;
		private final Runnable callback;

		private StoragePermissionCallback(LockSettingActivity activity, Runnable callback) {
			this.activityRef = new WeakReference<LockSettingActivity>(activity);
			this.callback = callback;
		}

		@Override
		public void proceed() {
			final LockSettingActivity activity = activityRef.get();
			if (activity != null) {
				android.support.v4.app.ActivityCompat.requestPermissions(activity, STORAGE_PERMISSION, 0);
			}
		}

		@Override
		public void cancel() {
		}

		@Override
		public void grant() {
			final LockSettingActivity activity = activityRef.get();
			if (activity != null) {
				activity.runIfPresent(callback);
			}
		}
	}

	private static final class WriteSettingsCallback implements GrantableRequest {
		private final WeakReference<LockSettingActivity> activityRef;
		private final Runnable callback;

		private WriteSettingsCallback(LockSettingActivity activity, Runnable callback) {
			this.activityRef = new WeakReference<LockSettingActivity>(activity);
			this.callback = callback;
		}

		@Override
		public void proceed() {
			final LockSettingActivity activity = activityRef.get();
			if (activity != null) {
				activity.startActivityForResult(
						new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName())), 1);
			}
		}

		@Override
		public void cancel() {
		}

		@Override
		public void grant() {
			final LockSettingActivity activity = activityRef.get();
			if (activity != null) {
				activity.runSafely(callback);
			}
		}
	}

	private static final class OverlayPermissionCallback implements GrantableRequest {
		private final WeakReference<LockSettingActivity> activityRef;
		private final Runnable callback;

		private OverlayPermissionCallback(LockSettingActivity activity, Runnable callback) {
			this.activityRef = new WeakReference<LockSettingActivity>(activity);
			this.callback = callback;
		}

		@Override
		public void proceed() {
			final LockSettingActivity activity = activityRef.get();
			if (activity != null) {
				activity.startActivityForResult(
						new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), 2);
			}
		}

		@Override
		public void cancel() {
			// Unlike the other callbacks, cancel() here shows the denied toast.
			final LockSettingActivity activity = activityRef.get();
			if (activity != null) {
				activity.showPermissionDeniedToast();
			}
		}

		@Override
		public void grant() {
			final LockSettingActivity activity = activityRef.get();
			if (activity != null) {
				activity.runWithPermission(callback);
			}
		}
	}
}
