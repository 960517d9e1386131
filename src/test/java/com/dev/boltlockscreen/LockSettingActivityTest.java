/*
 * Drives the lock settings screen under Robolectric through its real views: switches, the passcode
 * keypad dialog, text fields, a gallery pick, preview, outward links and the exit dialog. Each
 * test starts from a freshly set-up activity, clicks views by id and idles the main looper, then
 * checks Prefs, switch images, toasts, dialogs and the intents the shadows recorded. Tree-walking
 * helpers press keypad buttons by label or look for a text.
 */
package com.dev.boltlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dev.boltlockscreen.LockTests.await;
import static com.dev.boltlockscreen.LockTests.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LockSettingActivityTest {
    private LockApplication app;
    private ActivityController<LockSettingActivity> controller;
    private LockSettingActivity activity;

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
        app = LockApplication.getInstance();
        // Granted up front; the timeout test revokes WRITE_SETTINGS itself to reach the permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    private void start() {
        // Reassigns both fields, so the restart test can replace the destroyed activity with a new
        // one that reloads its state from Prefs.
        controller = Robolectric.buildActivity(LockSettingActivity.class).setup();
        activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void enter(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private int image(int id) {
        // Resource id of the drawable the ImageView's bitmap was decoded from, used to tell
        // switch_on from switch_off.
        return shadowOf(((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap()).getCreatedFromResId();
    }

    /** Presses the passcode keypad's keys, as a user would. */
    private static void type(View view, String keys) {
        for (char key : keys.toCharArray()) {
            press(view, String.valueOf(key));
            idle();
        }
    }

    /**
     * Depth-first search for the first Button whose whole label equals the key; it stops at the
     * first click and returns false when nothing matches, which type ignores, so only later
     * assertions reveal a missing key.
     */
    private static boolean press(View view, String key) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(key)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (press(((ViewGroup) view).getChildAt(i), key)) return true;
            }
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static String pinHash(String pin) {
        // The stored passcode is md5Hex applied twice: the hex digest of the PIN is itself hashed
        // again.
        return LockSettingActivity.md5Hex(LockSettingActivity.md5Hex(pin));
    }

    @Test
    public void switchesFlipImageAndPreferenceAndSurviveRestart() {
        // ids and prefs pair up by index, and was keeps each preference's value before its click
        // so the flip can be checked now and again after a restart.
        int[] ids = {R.id.enable_lockscreen, R.id.lock_sound, R.id.lock_vibration, R.id.time_format, R.id.status_bar, R.id.free_memory};
        BooleanSupplier[] prefs = {Prefs::isLockscreen, Prefs::isScreenSound, Prefs::isVibrate, Prefs::isTimeFormat,
                Prefs::isStatusbar, Prefs::isAutoFreeMemory};
        boolean[] was = new boolean[ids.length];
        assertFalse(Prefs.isLockscreen());
        // The lock starts disabled and earlier starts are cleared, so enabling it, the first
        // click, is expected to produce the first queued start, MyService.
        shadowOf(app).clearStartedServices();
        for (int i = 0; i < ids.length; i++) {
            was[i] = prefs[i].getAsBoolean();
            click(ids[i]);
            assertEquals(!was[i], prefs[i].getAsBoolean());
            assertEquals(was[i] ? R.drawable.switch_off : R.drawable.switch_on, image(ids[i]));
        }
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        controller.pause().stop().destroy();
        start();
        for (int i = 0; i < ids.length; i++) {
            assertEquals(!was[i], prefs[i].getAsBoolean());
            assertEquals(was[i] ? R.drawable.switch_off : R.drawable.switch_on, image(ids[i]));
        }
        while (shadowOf(app).getNextStoppedService() != null) ;
        click(R.id.enable_lockscreen);
        assertFalse(Prefs.isLockscreen());
        assertEquals(R.drawable.switch_off, image(R.id.enable_lockscreen));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void passcodeSetMismatchChangeAndClear() {
        click(R.id.enable_passcode);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View pad = dialog.findViewById(R.id.passcodeView);
        // A first entry, then a mismatching confirmation: a toast and nothing saved. Typing 1234
        // once more counts as confirming the kept first entry, so the double hash of 1234 is
        // stored and the dialog closes.
        type(pad, "1234");
        type(pad, "5678");
        assertEquals("Pass code not match, please try again!", ShadowToast.getTextOfLatestToast());
        assertNull(Prefs.getPasscode());
        type(pad, "1234");
        assertEquals(pinHash("1234"), Prefs.getPasscode());
        assertFalse(dialog.isShowing());
        assertEquals(R.drawable.switch_on, image(R.id.enable_passcode));

        // Changing the PIN reuses the same keypad: a wrong old PIN is rejected with a toast, then
        // the old 1234, then 4321 twice as new entry and confirmation.
        click(R.id.btnChangePin);
        assertTrue(shows(pad, "Enter Old Pin Code"));
        type(pad, "0000");
        assertEquals("Wrong pass code, please try again!", ShadowToast.getTextOfLatestToast());
        type(pad, "1234");
        type(pad, "4321");
        type(pad, "4321");
        assertEquals(pinHash("4321"), Prefs.getPasscode());

        click(R.id.enable_passcode);
        assertNull(Prefs.getPasscode());
        assertFalse(Prefs.isSetPasscode());
        assertEquals(R.drawable.switch_off, image(R.id.enable_passcode));

        click(R.id.enable_passcode);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_toolbar_back).performClick();
        idle();
        assertFalse(Prefs.isSetPasscode());
        assertEquals(R.drawable.switch_off, image(R.id.enable_passcode));
    }

    @Test
    public void screenTimeoutSavesSecondsAndSystemMillis() throws Exception {
        EditText field = activity.findViewById(R.id.time_timeout);
        // Only the class bits are compared, so flag bits such as signed or decimal would still
        // pass.
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType() & InputType.TYPE_MASK_CLASS);
        // Denying the permission and setting the app-op to errored makes Settings.System.canWrite
        // report false, so saving has to ask through ACTION_MANAGE_WRITE_SETTINGS and writes
        // nothing yet.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_SETTINGS);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        enter(R.id.time_timeout, "30");
        click(R.id.change_screen_timeout);
        ShadowActivity.IntentForResult write = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.intent.getAction());
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        // The result is RESULT_CANCELED yet the value is saved, so the activity is expected to
        // recheck the permission on return rather than trust the result code; 30 seconds lands in
        // Prefs as 30 and in system settings as 30000 ms.
        shadowOf(activity).receiveResult(write.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("30", Prefs.getTimeout());
        assertEquals(30000, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        enter(R.id.time_timeout, "");
        click(R.id.change_screen_timeout);
        assertEquals("Can't save. Try again !!", ShadowToast.getTextOfLatestToast());
        assertEquals("30", Prefs.getTimeout());
    }

    @Test
    public void unlockTipIsSavedAndEmptyRefused() {
        // The tip is stored under Prefs.getName; an empty tip is refused the same way as an empty
        // timeout.
        enter(R.id.edittext_unlocktips, "Swipe me");
        click(R.id.unlock_tip);
        assertEquals("Swipe me", Prefs.getName());
        enter(R.id.edittext_unlocktips, "");
        click(R.id.unlock_tip);
        assertEquals("Can't save. Try again !!", ShadowToast.getTextOfLatestToast());
        assertEquals("Swipe me", Prefs.getName());
    }

    /**
     * Answers every query with one row holding path; that row has one value, so a query must ask
     * for exactly one column, since MatrixCursor rejects a row whose length differs from its
     * column count.
     */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private int backgroundWidth() {
        // Width of the bitmap behind the whole settings screen, or 0 while the background is not a
        // BitmapDrawable.
        Object background = activity.findViewById(R.id.lock_setting).getBackground();
        return background instanceof BitmapDrawable ? ((BitmapDrawable) background).getBitmap().getWidth() : 0;
    }

    @Test
    public void galleryPickBecomesTheLockAndScreenBackground() throws Exception {
        // An 8 pixel wide PNG in the cache directory is the picked image, so a background width of
        // 8 shows it is the one displayed.
        File png = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = png.getPath();
        // Registering under the gallery authority routes the pick result's content uri to this
        // provider.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        // A load of the old wallpaper that starts after the pick races the picked image's: several rounds.
        for (int round = 0; round < 4; round++) {
            // Each round resets to the built-in a5 image, whose background the test expects to be
            // 24 pixels wide, before picking again.
            Prefs.setImageId(String.valueOf(R.drawable.a5));
            Prefs.setImagePath(null);
            await(() -> backgroundWidth() == 24);
            assertEquals(24, backgroundWidth());

            click(R.id.btnThemeGalaxy);
            // The pick is expected to ask for images from external storage via ACTION_PICK, and
            // its result to save the file path and clear the image id.
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
            assertEquals(png.getPath(), Prefs.getImagePath());
            assertNull(Prefs.getImageId());
            await(() -> backgroundWidth() == 8);
            // After the picked image appears, waiting 200 ms and idling again gives a late load of
            // the old wallpaper time to land, so the final check catches it overwriting the pick.
            Thread.sleep(200);
            idle();
            assertEquals(8, backgroundWidth());
        }
    }

    @Test
    public void previewUnlockKeepsSettingsOpenWhileARealUnlockClosesThem() throws Exception {
        ServiceController<LockscreenViewService> service = LockTests.bindLockService(app);
        Prefs.setLastTimeLocked(0);
        shadowOf(app).clearStartedServices();
        click(R.id.preview);
        Intent preview = shadowOf(app).getNextStartedService();
        // The preview start carries a preview category; delivering it shows the overlay even
        // though the lock preference is still off, and unlocking must leave the settings screen
        // open, while a real lock later finishes it.
        assertTrue(preview.hasCategory("preview"));
        service.withIntent(preview).startCommand(0, 1);
        idle();
        assertTrue(app.lockService.isShowing());
        unlock();
        assertFalse(app.lockService.isShowing());
        assertFalse(activity.isFinishing());

        Prefs.setLockscreen(true);
        LockTests.lockNow(service, 2);
        unlock();
        assertTrue(activity.isFinishing());
    }

    private void unlock() {
        // Every window added through the shadowed window manager is searched, and the one holding
        // the lock pager is swiped to page 0, which unlocks it; idling runs the unlock.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            ViewPager pager = root.findViewById(R.id.vpg_layout_lockscreen_bettery);
            if (pager != null) pager.setCurrentItem(0, false);
        }
        idle();
    }

    @Test
    public void outwardLinksAndExitDialog() {
        String own = "market://details?id=" + activity.getPackageName();
        // Each row pairs a view id with the data string its ACTION_VIEW intent must carry; share
        // and the settings item both lead to the app's own store page.
        Object[][] links = {{R.id.rate, "https://play.google.com/store/apps/details?id=" + activity.getPackageName()},
                {R.id.img_share, own}, {R.id.setting, own},
                {R.id.rate_app, "https://play.google.com/store/apps/developer?id=ExampleStudio"},
                {R.id.downloadnewapp, "market://details?id=com.example.game.miniclassic"}};
        for (Object[] link : links) {
            shadowOf(app).clearNextStartedActivities();
            click((Integer) link[0]);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link[1], intent.getDataString());
        }
        click(R.id.btnDisableSystemSecurity);
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        activity.onBackPressed();
        idle();
        // Back opens the exit dialog; its negative button keeps the activity, the neutral one
        // opens the app's own store page without finishing, and the positive one finishes it.
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Confirm Exit", shadowOf(exit).getTitle().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        idle();
        shadowOf(app).clearNextStartedActivities();
        exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(own, shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsNeverLoadSoTheirCallbacksRunAtOnce() {
        // The ad views stay gone, and the gallery pick and ThemeActivity still proceed, as their
        // ad callbacks are expected to run at once when no ad loads.
        assertEquals(View.GONE, activity.findViewById(R.id.adView2).getVisibility());
        click(R.id.btnThemeGalaxy);
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        assertEquals(View.GONE, theme.findViewById(R.id.adView2).getVisibility());
    }

    @Test
    public void md5HexIsLowerCaseAndZeroPadded() {
        // Both expected values are 32 lower-case hex digits, two per digest byte, so upper-case
        // output or a dropped leading zero in any byte would fail; the second is the digest of
        // empty input.
        assertEquals("81dc9bdb52d04dc20036dbd8313ed055", LockSettingActivity.md5Hex("1234"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", LockSettingActivity.md5Hex(""));
    }
}
