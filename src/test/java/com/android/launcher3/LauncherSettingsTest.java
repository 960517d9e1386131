/*
 * Robolectric tests that drive the settings screen as a user would. setUp registers four fake
 * apps, one of them answering the icon-pack intent, and starts Launcher; open() clicks its
 * settings button and builds SettingsActivity from the intent that click started. Each test then
 * clicks preferences, fills dialogs and checks the stored preferences, the dialogs and the
 * activities started. Helpers drain the main looper after each action so queued work runs before
 * the asserts, and answer() passes a check activity's result back to the settings activity by
 * hand.
 */
package com.android.launcher3;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.android.launcher3.security.fingerprint.settings.FingerprintActivitySettings;
import com.android.launcher3.security.password.settings.PasswordActivitySettings;
import com.applauncher.poke.xos10.R;
import com.dev.boltlockscreen.LockSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.nostra13.universalimageloader.core.ImageLoader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherSettingsTest {
    /**
     * Prefix of the store page address; tests append the package name and compare with the started
     * intent's data.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private Context app;
    private Launcher launcher;
    private ActivityController<SettingsActivity> controller;
    private PreferenceFragment fragment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs anything left queued on the main looper before this test starts its own work.
        idle();
        // The default night mode is static state, so it is reset here because the night-mode test
        // leaves it at MODE_NIGHT_YES.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // The labels differ in case on purpose: "alarm" starts lowercase, which the app-lock order
        // test depends on.
        addApp("com.zoom", "Zoom", null);
        addApp("com.alarm", "alarm", null);
        addApp("com.torch", "Torch", null);
        // Only this app answers the icon-pack intent, so the icon-pack chooser holds one pack.
        addApp("com.pack", "Pack", "org.adw.launcher.THEMES");
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    @After
    public void tearDown() {
        // ImageLoader is a process-wide singleton; destroying it keeps its state from carrying
        // into the next test.
        ImageLoader.getInstance().destroy();
    }

    /**
     * Registers a fake activity answering MAIN with the LAUNCHER category, so Launcher.loadApps
     * finds it; the label is set on both the activity and its application, because loadLabel and
     * getApplicationLabel read different fields.
     */
    private void addApp(String pkg, String label, String action) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo info = pm.addActivityIfNotPresent(c);
        info.nonLocalizedLabel = label;
        info.applicationInfo.nonLocalizedLabel = label;
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(c, main);
        // A non-null action adds a second filter, so the same activity also answers that intent.
        if (action != null) pm.addIntentFilterForActivity(c, new IntentFilter(action));
    }

    private void open() {
        launcher.findViewById(R.id.launcher_settings).performClick();
        // The settings activity is built from the intent the click recorded, so it gets exactly
        // what Launcher sent.
        controller = Robolectric.buildActivity(SettingsActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        fragment = (PreferenceFragment) controller.get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    private Preference pref(String key) {
        return fragment.findPreference(key);
    }

    private AlertDialog click(String key) {
        Preference p = pref(key);
        // Calls the preference's own click listener instead of a touch on the list, then idles so
        // the dialog it posts is already shown.
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void toggle(String key, boolean on) {
        TwoStatePreference p = (TwoStatePreference) pref(key);
        Preference.OnPreferenceChangeListener l = p.getOnPreferenceChangeListener();
        // Behaves like a user toggle: when a change listener exists and rejects the value, the
        // switch keeps its old state.
        if (l == null || l.onPreferenceChange(p, on)) p.setChecked(on);
    }

    private void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    private void pick(AlertDialog d, int row) {
        shadowOf(d).clickOnItem(row);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View child(AlertDialog d, int i) {
        return ((ViewGroup) shadowOf(d).getView()).getChildAt(i);
    }

    private static View swatch(AlertDialog d, int color) {
        return shadowOf(d).getView().findViewWithTag(color);
    }

    /**
     * Returns the first row at or after from whose text equals label, or -1; from lets a test skip
     * earlier rows with the same text.
     */
    private static int row(AlertDialog d, String label, int from) {
        Adapter a = shadowOf(d).getAdapter();
        for (int i = from; i < a.getCount(); i++) if (label.equals(a.getItem(i).toString())) return i;
        return -1;
    }

    private IntentForResult nextForResult(int code) {
        IntentForResult req = shadowOf(controller.get()).getNextStartedActivityForResult();
        // Fails the test unless the settings screen started the check activity with the expected
        // request code.
        assertEquals(code, req.requestCode);
        return req;
    }

    private void answer(IntentForResult req, Activity check) {
        // The check activity must already have finished, so it has set its final result before the
        // result is passed back.
        assertTrue(check.isFinishing());
        // Delivers the check activity's result code and data to the settings activity as its
        // onActivityResult.
        shadowOf(controller.get()).receiveResult(req.intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        idle();
    }

    private PasswordActivitySettings typePassword(IntentForResult req, String typed) {
        PasswordActivitySettings check = Robolectric.buildActivity(PasswordActivitySettings.class, req.intent).setup().get();
        ((EditText) check.findViewById(R.id.launcher_password_field)).setText(typed);
        check.findViewById(R.id.launcher_password_ok).performClick();
        return check;
    }

    private void savePassword(String first, String second) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Fails early unless the newest dialog is the set-password dialog, so the two fields below
        // are the right ones.
        assertEquals(str(R.string.dialog_password_title), shadowOf(d).getTitle());
        ((EditText) child(d, 0)).setText(first);
        ((EditText) child(d, 1)).setText(second);
        press(d, BUTTON_POSITIVE);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("com.android.launcher3.prefs", Context.MODE_PRIVATE);
    }

    private Intent next() {
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    private void assertRestarted() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The restart is expected about 2000 ms from now; the 100 ms tolerance absorbs the time
        // spent in the test.
        assertEquals(System.currentTimeMillis() + 2000, alarm.triggerAtTime, 100);
        assertEquals(Launcher.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    private String str(int id) {
        return app.getString(id);
    }

    @Test
    public void l1_opensFromLauncherOnItsPrefsFileAndRelaunchesItOnLeaving() {
        open();
        // The settings fragment is expected to write the same file LauncherUtils reads.
        assertEquals("com.android.launcher3.prefs", fragment.getPreferenceManager().getSharedPreferencesName());
        // A false default is used so that true can only come from a stored value, showing that the
        // sleep switch default was written on opening.
        assertTrue(prefs().getBoolean("pref_allowSleep", false));
        assertNull(pref("category_pro"));
        // Destroying the settings screen is expected to finish Launcher and start it again without
        // animation.
        controller.pause().stop().destroy();
        assertTrue(launcher.isFinishing());
        Intent relaunch = next();
        assertEquals(Launcher.class.getName(), relaunch.getComponent().getClassName());
        assertNotEquals(0, relaunch.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    @Test
    public void l2_sizePickersSaveInRangeAndGridAndDockRestart() {
        open();
        AlertDialog d = click("pref_allAppsSize");
        NumberPicker p = (NumberPicker) child(d, 1);
        assertEquals(2, p.getMinValue());
        assertEquals(12, p.getMaxValue());
        p.setValue(12);
        press(d, BUTTON_POSITIVE);
        assertEquals(12, LauncherUtils.getAllAppsColumns(app));
        assertFalse(launcher.isFinishing());

        d = click("pref_gridSize");
        NumberPicker cols = (NumberPicker) child(d, 1), rows = (NumberPicker) child(d, 3);
        assertEquals(6, cols.getMaxValue());
        assertEquals(12, rows.getMaxValue());
        cols.setValue(6);
        rows.setValue(10);
        press(d, BUTTON_POSITIVE);
        assertEquals(6, LauncherUtils.getGridColumns(app));
        assertEquals(10, LauncherUtils.getGridRows(app));
        assertRestarted();

        d = click("pref_dockSize");
        p = (NumberPicker) child(d, 1);
        assertEquals(4, p.getMinValue());
        p.setValue(4);
        press(d, BUTTON_POSITIVE);
        assertEquals(4, LauncherUtils.getDockSize(app));
        assertRestarted();
    }

    @Test
    public void l3_defaultLauncherChooserOrAlreadySetAndRestartOnRequest() {
        open();
        // The test app starts as the default home, so the first click should only show a toast and
        // start nothing.
        click("pref_askDefaultLauncher");
        assertEquals(str(R.string.default_launcher_already_set), ShadowToast.getTextOfLatestToast());
        assertNull(next());

        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName other = new ComponentName("com.other", "com.other.Home");
        pm.addActivityIfNotPresent(other);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        // A higher-priority default home activity from another package makes resolveActivity pick
        // it, so this app is no longer the default and the chooser should open.
        home.setPriority(1);
        pm.addIntentFilterForActivity(other, home);
        click("pref_askDefaultLauncher");
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));

        click("pref_askRestartLauncher");
        assertRestarted();
    }

    @Test
    public void l4_gestureChoosersStoreLabelPackageAndClassAndSleepGatesDoubleTap() {
        open();
        // Double-tap starts disabled because sleep is allowed by default, and is enabled only once
        // sleep is turned off.
        assertFalse(pref("pref_chooseDoubleTap").isEnabled());
        toggle("pref_allowSleep", false);
        assertTrue(pref("pref_chooseDoubleTap").isEnabled());
        String prefix = str(R.string.choose_double_tap_summary);
        for (String g : new String[]{"DoubleTap", "UpSwipe", "BottomSwipe", "UpSwipeTwoFingers", "BottomSwipeTwoFingers"}) {
            // Builds the stored prefix from the gesture name; "UpSwipe" gives key
            // pref_chooseUpSwipe and stored prefix pref_upSwipe.
            String key = "pref_choose" + g, stored = "pref_" + g.substring(0, 1).toLowerCase() + g.substring(1);
            AlertDialog d = click(key);
            // Each chooser should hold ten built-in rows ahead of one row per loaded app.
            assertEquals(10 + AppListHolder.apps.size(), shadowOf(d).getAdapter().getCount());
            // Row 1 is the Wi-Fi built-in, stored with class "WIFI" and shown in the summary after
            // the prefix and ": ".
            pick(d, 1);
            assertEquals(prefix + ": " + str(R.string.wifi), pref(key).getSummary());
            assertEquals("WIFI", prefs().getString(stored + "Class", null));
            d = click(key);
            pick(d, row(d, "Zoom", 0));
            assertEquals("Zoom", prefs().getString(stored + "Label", null));
            assertEquals("com.zoom", prefs().getString(stored + "Package", null));
            assertEquals("com.zoom.Main", prefs().getString(stored + "Class", null));
            // Row 0 is no action: the label is removed and the summary goes back to the bare
            // prefix.
            pick(click(key), 0);
            assertNull(prefs().getString(stored + "Label", null));
            assertEquals(prefix, pref(key).getSummary());
        }
    }

    @Test
    public void gestureRowsMatchByLabelSoAnAppNamedLikeABuiltInIsSavedAsIt() {
        open();
        AlertDialog d = click("pref_chooseUpSwipe");
        // Searching from row 10 skips the built-in rows and finds the app named Torch; the test
        // expects the built-in's value "TORCH" to be saved, because rows are matched by label.
        pick(d, row(d, "Torch", 10));
        assertEquals("TORCH", prefs().getString("pref_upSwipePackage", null));
    }

    @Test
    public void l5_colourDialogsStoreOnOkKeepOnCancelAndTransparencyGatesPreviewColour() {
        open();
        // The preview colour is enabled only while the folder preview is not transparent, and
        // transparency defaults to on.
        assertFalse(pref("pref_folderPreviewBackground").isEnabled());
        toggle("pref_folderPreviewTransparent", false);
        assertTrue(pref("pref_folderPreviewBackground").isEnabled());
        for (String key : new String[]{"pref_folderBackground", "pref_folderPreviewBackground",
                "pref_folderPreviewCircleColor", "pref_dockBackground", "pref_drawerBackground"}) {
            AlertDialog d = click(key);
            swatch(d, Color.RED).performClick();
            press(d, BUTTON_POSITIVE);
            assertEquals(Color.RED, prefs().getInt(key, 0));
            d = click(key);
            swatch(d, Color.BLUE).performClick();
            // Cancel after choosing blue must keep the red saved by the first round.
            press(d, BUTTON_NEGATIVE);
            assertEquals(Color.RED, prefs().getInt(key, 0));
        }
    }

    @Test
    public void unsetColourOpensAtWhiteAndWhiteReadsBackAsUnset() {
        open();
        AlertDialog d = click("pref_dockBackground");
        // No stored colour reads as -1, the int value of Color.WHITE, so the dialog opens on white
        // and OK writes -1 back.
        assertEquals(Color.WHITE, ((ColorDrawable) child(d, 0).getBackground()).getColor());
        press(d, BUTTON_POSITIVE);
        assertEquals(-1, LauncherUtils.getDockBackgroundColor(app));
    }

    @Test
    public void l6_fingerprintLocksAppsAndAsksTheFingerFirstOnceOneIsLocked() {
        FingerprintManager fm = Launcher.getFingerprintManager();
        // Fakes hardware with one enrolled finger so LauncherUtils.isFingerprintSupported returns
        // true.
        ShadowFingerprintManager shadow = Shadow.extract(fm);
        shadow.setIsHardwareDetected(true);
        shadow.setDefaultFingerprints(1);
        open();
        AlertDialog first = click("pref_fingerprint");
        pick(first, 1);
        // With nothing locked yet the first click opens the list directly; picking row 1 stores
        // index 1.
        assertEquals(1, LauncherUtils.getFingerprintAppIndex(app, 1));
        click("pref_fingerprint");
        // Once one app is locked, the next click first asks for a finger with request code 200
        // before showing the list.
        IntentForResult req = nextForResult(200);
        FingerprintActivitySettings check = Robolectric.buildActivity(FingerprintActivitySettings.class, req.intent).setup().get();
        ((ShadowFingerprintManager) Shadow.extract(check.getSystemService(FingerprintManager.class))).authenticationSucceeds();
        answer(req, check);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, d);
        // The list shown after the finger check is a new dialog with the locked row already
        // checked; picking it again unlocks it.
        assertTrue(d.getListView().isItemChecked(1));
        pick(d, 1);
        assertEquals(-1, LauncherUtils.getFingerprintAppIndex(app, 1));
    }

    @Test
    public void l6_passwordIsSetUpThenGuardsTheLockListAndItsReset() {
        open();
        // With no password saved, clicking the password entry first asks for a new password twice.
        click("pref_password");
        savePassword("1234", "1234");
        assertEquals(LauncherUtils.hashPassword("1234"), LauncherUtils.getSavedPassword(app));
        AlertDialog first = click("pref_password");
        pick(first, 2);
        assertEquals(2, LauncherUtils.getPasswordAppIndex(app, 2));

        click("pref_password");
        // With a password saved and an app locked, the next click asks for the password under
        // request code 300.
        IntentForResult req = nextForResult(300);
        PasswordActivitySettings check = typePassword(req, "0000");
        assertEquals(str(R.string.password_wrong), ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the check open, so no result reaches the settings screen.
        assertFalse(check.isFinishing());
        answer(req, typePassword(req, "1234"));
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getListView().isItemChecked(2));

        click("pref_resetPassword");
        // Resetting asks for the current password with request code 301 before the new one is
        // accepted.
        req = nextForResult(301);
        answer(req, typePassword(req, "1234"));
        savePassword("99", "99");
        assertEquals(LauncherUtils.hashPassword("99"), LauncherUtils.getSavedPassword(app));
    }

    @Test
    public void passwordSetUpSavesOnlyEqualFieldsAndTwoEmptyFieldsAreEqual() {
        open();
        click("pref_resetPassword");
        savePassword("1", "2");
        assertEquals(str(R.string.password_mismatch), ShadowToast.getTextOfLatestToast());
        // Mismatched fields keep the default "NULLPASS", so nothing was saved.
        assertEquals("NULLPASS", LauncherUtils.getSavedPassword(app));
        click("pref_resetPassword");
        savePassword("", "");
        // Two empty fields count as equal, so the hash of the empty string is saved.
        assertEquals(LauncherUtils.hashPassword(""), LauncherUtils.getSavedPassword(app));
    }

    @Test
    public void appLocksAreKeptByIndexInTheCaseSensitiveTitleOrder() {
        // commit() writes at once, so a password exists before the screen opens and the lock list
        // opens without set-up.
        app.getSharedPreferences("pref_passwordSaved", 0).edit().putString("password", "x").commit();
        open();
        AlertDialog d = click("pref_password");
        int last = shadowOf(d).getAdapter().getCount() - 1;
        // Case-sensitive order puts uppercase before lowercase: 'Z' is 90 and 'a' is 97, so "Zoom"
        // comes just before "alarm".
        assertEquals("Zoom", shadowOf(d).getAdapter().getItem(last - 1).toString());
        pick(d, last);
        assertEquals(last, LauncherUtils.getPasswordAppIndex(app, last));
        // The stored index is the row in that sorted order, so the last row is saved with package
        // com.alarm.
        assertEquals("com.alarm", prefs().getString("pref_passwordApp_" + last + "_package", null));
    }

    @Test
    public void l7_iconPackChooserStoresThePackageAndIconSizeResets() {
        open();
        AlertDialog d = click("pref_iconPack");
        // Two rows: no pack at row 0 and the one fake pack at row 1.
        assertEquals(2, shadowOf(d).getAdapter().getCount());
        pick(d, 1);
        assertEquals("com.pack", LauncherUtils.getIconPackPackage(app));
        assertEquals(str(R.string.icon_pack_summary) + ": Pack", pref("pref_iconPack").getSummary());
        pick(click("pref_iconPack"), 0);
        assertEquals("NULL", LauncherUtils.getIconPackPackage(app));

        d = click("pref_iconSize");
        SeekBar bar = (SeekBar) child(d, 1);
        bar.setProgress(200);
        // Moving the bar saves the size straight away, without pressing a button.
        assertEquals(200, LauncherUtils.getIconSize(app));
        press(d, BUTTON_NEUTRAL);
        // The neutral button resets the size to -1.
        assertEquals(-1, LauncherUtils.getIconSize(app));
    }

    @Test
    public void iconSizeRoundsDownTo50AndUnder50KeepsTheSize() {
        open();
        SeekBar bar = (SeekBar) child(click("pref_iconSize"), 1);
        bar.setProgress(174);
        // The test expects each move to round down to a multiple of 50, so 174 is stored as 150.
        assertEquals(150, LauncherUtils.getIconSize(app));
        bar.setProgress(49);
        // Below 50 the previous size is kept, so 49 leaves 150 in place.
        assertEquals(150, LauncherUtils.getIconSize(app));
    }

    @Test
    public void l8_switchesStoreUnderTheirKeysRotationFollowsSystemAndNightModeAppliesOnOpening() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        open();
        Preference rotation = pref("pref_allowRotation");
        assertFalse(rotation.isEnabled());
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // Notifying the rotation setting's address lets the screen's observer enable the rotation
        // switch without reopening.
        controller.get().getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), null);
        idle();
        assertTrue(rotation.isEnabled());
        for (String key : new String[]{"pref_allowRotation", "pref_allowCircularIcon", "pref_allowPersistentSearchBar",
                "pref_allowVoiceInSearchBar", "pref_allowNotificationCount", "pref_allowSleep", "pref_folderPreviewTransparent"}) {
            // Each switch is flipped from its current stored value, so the check holds whatever
            // the default was.
            boolean on = !prefs().getBoolean(key, false);
            toggle(key, on);
            assertEquals(on, prefs().getBoolean(key, !on));
        }
        assertFalse(LauncherUtils.isSleepAllowed(app));
        assertFalse(LauncherUtils.isFolderPreviewTransparent(app));
        toggle("pref_allowNightMode", true);
        // Reopening is what applies night mode, so the global mode is checked only after a second
        // open.
        open();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void l9_infoAndLicenceDialogsAndTheDonationStorePage() {
        open();
        assertEquals(str(R.string.launcher_info_text), shadowOf(click("pref_info")).getMessage());
        assertEquals(str(R.string.launcher_license_text), shadowOf(click("pref_license")).getMessage());
        click("pref_donation");
        assertEquals(STORE + app.getPackageName(), next().getDataString());
    }

    @Test
    public void l10_lockScreenEntryOpensTheLockSettings() {
        open();
        click("pref_lock_screen_wallpaper");
        assertEquals(LockSettingActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void l11_proKeysOnlyPointAtTheStoreAndProStaysLocked() {
        // Runs twice so pro stays locked after a second opening and after both store visits.
        for (int i = 0; i < 2; i++) {
            open();
            for (String key : new String[]{"pref_proHomeKey", "pref_proHomeLongKey"}) {
                AlertDialog d = click(key);
                assertEquals(str(R.string.launcher_pro_title), shadowOf(d).getTitle());
                press(d, BUTTON_POSITIVE);
                assertEquals(STORE + app.getPackageName(), next().getDataString());
                // The store is opened and pro still reports locked, since isProUnlocked always
                // returns false.
                assertFalse(LauncherUtils.isProUnlocked(app));
            }
        }
    }
}
