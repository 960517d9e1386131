/*
 * Exercises LockSettingActivity's permission flows under Robolectric: the storage runtime request
 * that gates the gallery picker, and the overlay and write-settings screens behind the lock
 * switch. Each step clicks a view, takes the next activity started for result from the activity
 * shadow and feeds back a result with receiveResult, so the activity's own result handling runs.
 * setUp denies the overlay permission; tests grant it midway where a flow needs it.
 */
package com.dev.boltlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperFlowsTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private LockApplication app;
    private LockSettingActivity activity;

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(false);
        app = LockApplication.getInstance();
        activity = Robolectric.buildActivity(LockSettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        LockTests.idle();
    }

    private ShadowActivity.IntentForResult nextForResult() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Drains every pending started-for-result intent and reports whether any was ACTION_PICK;
     * because the queue is consumed, a later call sees only intents started after this one.
     */
    private boolean pickerOpened() {
        for (ShadowActivity.IntentForResult r; (r = nextForResult()) != null; ) {
            if (Intent.ACTION_PICK.equals(r.intent.getAction())) return true;
        }
        return false;
    }

    /**
     * Always answers RESULT_CANCELED with no data, so what the activity does next depends on the
     * permission state at that moment, not on the result code.
     */
    private void returnFrom(ShadowActivity.IntentForResult request) {
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        LockTests.idle();
    }

    /** Answers the pending runtime request as the system's permission screen does. */
    private void answer(int result) {
        // Robolectric surfaces a runtime permission request as an activity started for result;
        // request code 0 and the storage permission are checked before answering.
        ShadowActivity.IntentForResult request = nextForResult();
        assertEquals(0, request.requestCode);
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // These two platform extras carry the permission names and their grant results, so the
        // activity's permission callback sees the given result for storage.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        LockTests.idle();
    }

    @Test
    public void storageIsRequestedAndThePickerOpensOnlyWhenGranted() {
        // A denied storage request must leave no picker intent behind, and a granted one must
        // start ACTION_PICK.
        click(R.id.btnThemeGalaxy);
        answer(PackageManager.PERMISSION_DENIED);
        assertFalse(pickerOpened());

        click(R.id.btnThemeGalaxy);
        answer(PackageManager.PERMISSION_GRANTED);
        assertTrue(pickerOpened());

        // Even with the rationale flag set, answer still finds request code 0 as the next started
        // intent, so no dialog comes before the request and the picker opens after a grant.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        click(R.id.btnThemeGalaxy);
        answer(PackageManager.PERMISSION_GRANTED);
        assertTrue(pickerOpened());
    }

    @Test
    public void lockSwitchAsksForOverlayThenWriteSettings() {
        // The write-settings app op is set to errored, so once the overlay is granted the activity
        // still needs the write-settings screen.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        click(R.id.enable_lockscreen);
        ShadowActivity.IntentForResult overlay = nextForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        // Request code 2 belongs to the overlay screen and 1 to the write-settings screen; a
        // cancelled return with the overlay still denied shows the toast and leaves the lock off.
        assertEquals(2, overlay.requestCode);
        returnFrom(overlay);
        assertEquals(app.getString(R.string.not_grant_permission), ShadowToast.getTextOfLatestToast());
        assertFalse(Prefs.isLockscreen());

        click(R.id.enable_lockscreen);
        // Granting the overlay before the cancelled return makes the activity go on to the
        // write-settings screen instead of toasting; the lock preference stays false until the
        // second grant.
        ShadowSettings.setCanDrawOverlays(true);
        returnFrom(nextForResult());
        ShadowActivity.IntentForResult write = nextForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.intent.getAction());
        assertEquals(1, write.requestCode);
        assertFalse(Prefs.isLockscreen());
        // WRITE_SETTINGS is granted before the second cancelled return, and only after that return
        // does the lock preference turn on.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        returnFrom(write);
        assertTrue(Prefs.isLockscreen());
    }

    @Test
    public void overlayRationaleDialogAllowsOrDenies() {
        // With the rationale flag set for SYSTEM_ALERT_WINDOW, the lock switch shows an
        // explanation dialog first instead of opening the settings screen.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.SYSTEM_ALERT_WINDOW, true);
        click(R.id.enable_lockscreen);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.ask_permission, app.getString(R.string.app_name)), shadowOf(ask).getMessage().toString());
        // The negative button toasts the refusal and starts nothing; the positive button, clicked
        // on the following line, opens the overlay settings screen.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        LockTests.idle();
        assertEquals(app.getString(R.string.not_grant_permission), ShadowToast.getTextOfLatestToast());
        assertNull(nextForResult());

        click(R.id.enable_lockscreen);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LockTests.idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextForResult().intent.getAction());
    }
}
