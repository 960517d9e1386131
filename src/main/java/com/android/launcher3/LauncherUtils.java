/*
 * Reads and writes the launcher's settings in one private preferences file, with a separate file
 * for the password hash, and gives the settings screen helpers for icon packs, app locks, restarts
 * and dialogs. The preference getters fall back to a fixed default when their key is absent, and
 * the setters write with apply(), so the disk write happens in the background while later reads in
 * this process already see the new value. Gesture actions and app locks are stored as groups of
 * keys built from a prefix, so each gesture or lock list shares one read and write path. The
 * icon-pack helpers reach the package manager through Launcher.getLauncher(), so they need a
 * launcher that has been created.
 */
package com.android.launcher3;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;

import com.applauncher.poke.xos10.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher's settings, kept in the "com.android.launcher3.prefs" file that
 * R.xml.launcher_preferences writes, and the helpers the settings screen calls.
 */
public class LauncherUtils {

    /**
     * Public so that the settings screen and tests open the same file this class reads.
     */
    public static final String PREFS = "com.android.launcher3.prefs";
    /**
     * Installed icon packs answer this intent.
     */
    private static final String ICON_PACK_ACTION = "org.adw.launcher.THEMES";

    /**
     * Every call fetches the file by name; the platform keeps one instance per name, so all
     * helpers here see each other's writes at once.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns def only when the key is absent; a stored value equal to def cannot be told apart
     * from an unset one.
     */
    private static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    /**
     * apply() queues the disk write and returns at once; the in-memory value is updated before it
     * returns, so an immediate getInt sees it.
     */
    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    // Sizes

    public static int getGridColumns(Context context) {
        // Defaults: a 4 by 5 home grid, a dock of 5 and 5 columns in the all-apps list when
        // nothing has been stored yet.
        return getInt(context, "pref_gridColumns", 4);
    }

    public static void setGridColumns(Context context, int columns) {
        putInt(context, "pref_gridColumns", columns);
    }

    public static int getGridRows(Context context) {
        return getInt(context, "pref_gridRows", 5);
    }

    public static void setGridRows(Context context, int rows) {
        putInt(context, "pref_gridRows", rows);
    }

    public static int getDockSize(Context context) {
        return getInt(context, "pref_dockSize", 5);
    }

    public static void setDockSize(Context context, int size) {
        putInt(context, "pref_dockSize", size);
    }

    public static int getAllAppsColumns(Context context) {
        return getInt(context, "pref_allAppsSize", 5);
    }

    public static void setAllAppsColumns(Context context, int columns) {
        putInt(context, "pref_allAppsSize", columns);
    }

    // Colours: -1 means no colour set

    public static int getFolderBackgroundColor(Context context) {
        // Color.WHITE is 0xFFFFFFFF, which as a Java int is -1, so a stored white reads back the
        // same as no colour at all.
        return getInt(context, "pref_folderBackground", -1);
    }

    public static void setFolderBackgroundColor(Context context, int color) {
        putInt(context, "pref_folderBackground", color);
    }

    public static int getFolderPreviewBackgroundColor(Context context) {
        return getInt(context, "pref_folderPreviewBackground", -1);
    }

    public static void setFolderPreviewBackgroundColor(Context context, int color) {
        putInt(context, "pref_folderPreviewBackground", color);
    }

    public static int getFolderPreviewCircleColor(Context context) {
        return getInt(context, "pref_folderPreviewCircleColor", -1);
    }

    public static void setFolderPreviewCircleColor(Context context, int color) {
        putInt(context, "pref_folderPreviewCircleColor", color);
    }

    public static int getDockBackgroundColor(Context context) {
        return getInt(context, "pref_dockBackground", -1);
    }

    public static void setDockBackgroundColor(Context context, int color) {
        putInt(context, "pref_dockBackground", color);
    }

    public static int getDrawerBackgroundColor(Context context) {
        return getInt(context, "pref_drawerBackground", -1);
    }

    public static void setDrawerBackgroundColor(Context context, int color) {
        putInt(context, "pref_drawerBackground", color);
    }

    // Switches, with the defaults launcher_preferences.xml gives them

    public static boolean getAllowRotationDefault(Context context) {
        // True only when the narrower screen side is at least 600 dp; a phone whose smallest width
        // is 360 dp gets false.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isSleepAllowed(Context context) {
        // Sleep and a transparent folder preview default to on and night mode to off when the key
        // was never written.
        return getBoolean(context, "pref_allowSleep", true);
    }

    public static boolean isFolderPreviewTransparent(Context context) {
        return getBoolean(context, "pref_folderPreviewTransparent", true);
    }

    public static boolean isNightModeEnabled(Context context) {
        return getBoolean(context, "pref_allowNightMode", false);
    }

    // Gesture actions: label, package and class; null in all three means no action

    private static void setAction(Context context, String gesture, String label, String pkg, String className) {
        // One gesture owns three keys built from its prefix, for example pref_upSwipeLabel,
        // pref_upSwipePackage and pref_upSwipeClass; all three are written in a single edit so
        // they change together.
        prefs(context).edit().putString(gesture + "Label", label).putString(gesture + "Package", pkg)
                .putString(gesture + "Class", className).apply();
    }

    private static String getLabel(Context context, String gesture) {
        // Null when the gesture was never set or was set with a null label; callers treat null as
        // no action.
        return prefs(context).getString(gesture + "Label", null);
    }

    public static void setDoubleTapAction(Context context, String label, String pkg, String className) {
        setAction(context, "pref_doubleTap", label, pkg, className);
    }

    public static String getDoubleTapLabel(Context context) {
        return getLabel(context, "pref_doubleTap");
    }

    public static void setUpSwipeAction(Context context, String label, String pkg, String className) {
        setAction(context, "pref_upSwipe", label, pkg, className);
    }

    public static String getUpSwipeLabel(Context context) {
        return getLabel(context, "pref_upSwipe");
    }

    public static void setBottomSwipeAction(Context context, String label, String pkg, String className) {
        setAction(context, "pref_bottomSwipe", label, pkg, className);
    }

    public static String getBottomSwipeLabel(Context context) {
        return getLabel(context, "pref_bottomSwipe");
    }

    public static void setUpSwipeTwoFingersAction(Context context, String label, String pkg, String className) {
        setAction(context, "pref_upSwipeTwoFingers", label, pkg, className);
    }

    public static String getUpSwipeTwoFingersLabel(Context context) {
        return getLabel(context, "pref_upSwipeTwoFingers");
    }

    public static void setBottomSwipeTwoFingersAction(Context context, String label, String pkg, String className) {
        setAction(context, "pref_bottomSwipeTwoFingers", label, pkg, className);
    }

    public static String getBottomSwipeTwoFingersLabel(Context context) {
        return getLabel(context, "pref_bottomSwipeTwoFingers");
    }

    /**
     * There is no setter for the home keys here, so these labels stay null unless something else
     * writes pref_homeKeyLabel or pref_homeLongKeyLabel.
     */
    public static String getHomeKeyLabel(Context context) {
        return getLabel(context, "pref_homeKey");
    }

    public static String getHomeLongKeyLabel(Context context) {
        return getLabel(context, "pref_homeLongKey");
    }

    // Icons

    public static String getIconPackPackage(Context context) {
        // The string "NULL" stands for no icon pack, both as the default and as the value written
        // when the user picks none.
        return prefs(context).getString("pref_iconPack", "NULL");
    }

    public static void setIconPack(Context context, String pkg) {
        prefs(context).edit().putString("pref_iconPack", pkg).apply();
    }

    public static int getIconSize(Context context) {
        // -1 means no custom size has been chosen.
        return getInt(context, "pref_iconSize", -1);
    }

    public static void setIconSize(Context context, int size) {
        putInt(context, "pref_iconSize", size);
    }

    /**
     * The installed icon packs, one per package, in the order the package manager gives them.
     */
    private static Map<String, ApplicationInfo> iconPacks() {
        // Throws a NullPointerException when no Launcher has been created yet, because
        // getLauncher() is then null.
        PackageManager pm = Launcher.getLauncher().getPackageManager();
        // A LinkedHashMap keeps the first-seen order and keeps one entry per package, so a pack
        // with several matching activities appears once.
        Map<String, ApplicationInfo> packs = new LinkedHashMap<>();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(ICON_PACK_ACTION), 0)) {
            packs.put(info.activityInfo.packageName, info.activityInfo.applicationInfo);
        }
        return packs;
    }

    /**
     * Queries the package manager again on every call; names and icons line up index by index only
     * while the installed packs do not change between the two calls.
     */
    public static List<String> getIconPackNames() {
        PackageManager pm = Launcher.getLauncher().getPackageManager();
        List<String> names = new ArrayList<>();
        for (ApplicationInfo app : iconPacks().values()) {
            // getApplicationLabel falls back to the package name when the app declares no label.
            names.add(pm.getApplicationLabel(app).toString());
        }
        return names;
    }

    public static List<Bitmap> getIconPackIcons() {
        PackageManager pm = Launcher.getLauncher().getPackageManager();
        List<Bitmap> icons = new ArrayList<>();
        for (ApplicationInfo app : iconPacks().values()) {
            icons.add(a.a.a.a.c.a(pm.getApplicationIcon(app)));
        }
        return icons;
    }

    // App locks, kept by the app's index in the title-sorted list; -1 means not locked

    private static void addLockedApp(Context context, String list, CharSequence label, String pkg, String className, int index) {
        // Each lock uses four keys under list + index; locking index 3 in the password list writes
        // pref_passwordApp_3 = 3 plus pref_passwordApp_3_label, _package and _class. label must
        // not be null, since toString() is called on it.
        prefs(context).edit().putInt(list + index, index).putString(list + index + "_label", label.toString())
                .putString(list + index + "_package", pkg).putString(list + index + "_class", className).apply();
    }

    private static void removeLockedApp(Context context, String list, int index) {
        // Removes all four keys in one edit, so a later get...AppIndex for that index returns -1
        // again.
        prefs(context).edit().remove(list + index).remove(list + index + "_label")
                .remove(list + index + "_package").remove(list + index + "_class").apply();
    }

    public static void addFingerprintApp(Context context, CharSequence label, String pkg, String className, int index) {
        addLockedApp(context, "pref_fingerprintApp_", label, pkg, className, index);
    }

    public static void removeFingerprintApp(Context context, int index) {
        removeLockedApp(context, "pref_fingerprintApp_", index);
    }

    /**
     * Returns index itself when that app is locked and -1 otherwise, because the stored value is
     * always the index.
     */
    public static int getFingerprintAppIndex(Context context, int index) {
        return getInt(context, "pref_fingerprintApp_" + index, -1);
    }

    public static void addPasswordApp(Context context, CharSequence label, String pkg, String className, int index) {
        addLockedApp(context, "pref_passwordApp_", label, pkg, className, index);
    }

    public static void removePasswordApp(Context context, int index) {
        removeLockedApp(context, "pref_passwordApp_", index);
    }

    public static int getPasswordAppIndex(Context context, int index) {
        return getInt(context, "pref_passwordApp_" + index, -1);
    }

    public static boolean isFingerprintSupported(Context context, FingerprintManager manager) {
        // The checks short-circuit left to right, so a null manager or an API below 23 never
        // reaches the manager calls.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && manager != null
                && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    // Password: its SHA-256 hash in file "pref_passwordSaved", key "password"; "NULLPASS" when none

    public static String getSavedPassword(Context context) {
        // The hash lives in its own file, apart from PREFS, so clearing the settings file leaves
        // the password in place; "NULLPASS" never equals a 64-character hex hash, so nothing
        // matches it.
        return context.getSharedPreferences("pref_passwordSaved", Context.MODE_PRIVATE).getString("password", "NULLPASS");
    }

    public static String hashPassword(String password) {
        try {
            // SHA-256 gives 32 bytes; each is written as two lowercase hex digits, so the result
            // is always 64 characters.
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                // %02x applied to a Byte prints the unsigned value with a leading zero, so byte -1
                // becomes "ff" and byte 10 becomes "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this checked exception is only turned
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    // Launcher

    /**
     * Finishes the launcher and has the alarm manager start it again after delayMillis.
     */
    public static void restartLauncher(Launcher launcher, Context context, int delayMillis) {
        // NEW_TASK is needed because the alarm starts the activity from outside any task.
        Intent intent = new Intent(context, Launcher.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT drops an earlier pending intent with the same request code 0, so the
        // last restart call wins.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC counts wall-clock time and does not wake a sleeping device; with delayMillis 2000
        // the launcher starts about two seconds after now.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pending);
        // Finishing comes after scheduling so the alarm is set even though this activity ends.
        launcher.finish();
    }

    public static void showDefaultLauncherChooser(Context context) {
        // Starting the home intent lets the system show its home-app chooser when several home
        // apps match and none is the default; NEW_TASK allows a non-activity context.
        context.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void showInfo(Context context) {
        new AlertDialog.Builder(context).setTitle(R.string.launcher_info_title)
                .setMessage(R.string.launcher_info_text).setPositiveButton(R.string.ok, null).show();
    }

    public static void showLicense(Context context) {
        new AlertDialog.Builder(context).setTitle(R.string.launcher_license_title)
                .setMessage(R.string.launcher_license_text).setPositiveButton(R.string.ok, null).show();
    }

    // Pro: unlocked only by a store purchase; the app has no billing, so no setting or file can unlock it

    public static boolean isProUnlocked(Context context) {
        return false;
    }

    public static void showProDialog(final Context context) {
        // Only the buy button has a listener; cancel just closes the dialog.
        new AlertDialog.Builder(context).setTitle(R.string.launcher_pro_title).setMessage(R.string.launcher_pro_text)
                .setPositiveButton(R.string.launcher_pro_buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the store page for this app's own package name.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }
}
