/*
 * Implements the launcher's settings screen. The activity only hosts SettingsFragment, which loads
 * its entries from XML into the preference file com.android.launcher3.prefs and hides any toggle
 * whose resource boolean is true. It then attaches a handler to each entry: number pickers, color
 * pickers or action lists, all of which write through LauncherUtils. The fingerprint and password
 * app locks may first open a verification activity; its result comes back through onActivityResult
 * with request code 200, 300 or 301, which reopens the matching dialog using the appLabels and
 * appChecked fields saved before the activity started. When the fragment is destroyed it finishes
 * the running Launcher and starts it again without animation.
 */
package com.android.launcher3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.support.v7.app.AppCompatDelegate;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.security.fingerprint.settings.FingerprintActivitySettings;
import com.android.launcher3.security.password.settings.PasswordActivitySettings;
import com.android.launcher3.util.DefaultLauncherUtils;
import com.android.launcher3.util.IconListAdapter;
import com.applauncher.poke.xos10.R;
import com.dev.boltlockscreen.LockSettingActivity;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Puts SettingsFragment into the content area. The activity keeps no state of its own; everything
 * on the screen is handled inside the fragment.
 */
public class SettingsActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Builds the whole preference screen in onCreate and gives each entry its handler. The dialog
     * helpers below are static and take everything they need as arguments. That lets
     * onActivityResult call them with the fields saved here after a verification activity returns.
     */
    public static class SettingsFragment extends PreferenceFragment {

        /**
         * Context for dialogs and LauncherUtils calls. It is chosen per API level in onCreate and
         * is null until then; every handler that reads it is attached inside onCreate, after it is
         * set.
         */
        private Context context;
        /**
         * Theme for the color pickers, the password setup dialog and both lock choosers. API 23
         * gets the app-select style and every other level gets the plain custom style.
         */
        private int dialogThemeRes;
        /**
         * Set and used only in onCreate, where the entry is either removed from the screen or
         * given a default of true.
         */
        private Preference persistentSearchPref;
        /**
         * Non-null only while registered for the system auto-rotate setting. It stays null when
         * the rotation entry is hidden. onDestroy unregisters it and clears it, so the unregister
         * call runs at most once.
         */
        private RotationObserver rotationObserver;
        /**
         * Copy of AppListHolder.apps, sorted by title in onCreate. Positions in this list are the
         * indices the fingerprint and password locks store and query, and the gesture dialogs list
         * apps in the same order.
         */
        private ArrayList<AppInfo> appList;
        /**
         * Themed wrapper used as the builder context for the picker dialogs (grid, dock, all-apps
         * columns and icon size). API 22 and 23 get the API23 style.
         */
        private ContextThemeWrapper dialogContext;
        /**
         * Titles for the lock choosers, rebuilt by the fingerprint or password click handler. They
         * are kept in a field so onActivityResult can reopen the chooser with the same array once
         * verification succeeds; null before either handler has run.
         */
        private CharSequence[] appLabels = null;
        /**
         * Entry i is true when LauncherUtils reports a stored lock index for appList position i.
         * It is built together with appLabels and always has the same length.
         */
        private boolean[] appChecked = null;

        /**
         * Resumes a lock flow after a verification activity returns. Code 200 follows a
         * fingerprint check and reopens the fingerprint chooser. Code 300 follows a password check
         * and reopens the password chooser. Code 301 follows a password check started from the
         * reset entry and opens the setup dialog, so the new password replaces the old one. A
         * non-OK result, an unknown code or a false extra changes nothing.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
                // The fingerprint verifier reports success through the boolean extra result; a
                // missing extra counts as false.
                boolean result = data.getBooleanExtra("result", false);
                if (result) {
                    // Reuses the arrays built just before the verifier was launched, so the
                    // chooser shows the same check marks as before.
                    showFingerprintAppChooser(context, dialogThemeRes, appList, appLabels, appChecked);
                }
            }
            if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
                // The password verifier uses the extra resultPassword; a missing extra counts as
                // false and the chooser stays closed.
                boolean resultPass = data.getBooleanExtra("resultPassword", false);
                if (resultPass) {
                    showPasswordAppChooser(context, dialogThemeRes, appList, appLabels, appChecked);
                }
            }
            if(requestCode == 301 && resultCode == Activity.RESULT_OK){
                // Same verifier and extra as code 300, but launched from the reset entry, so
                // success leads to password setup instead of the app list.
                boolean resultPass = data.getBooleanExtra("resultPassword", false);
                if(resultPass){
                    showPasswordSetupDialog(dialogThemeRes, context);
                }
            }
        }

        /**
         * Does all of the screen's setup in one pass: it binds the preference file, snapshots and
         * sorts the apps, picks themes and the dialog context, applies night mode and attaches a
         * listener to each entry. The results of findPreference are used without null checks, so
         * each key looked up here must still be on the screen at the point of lookup.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before addPreferencesFromResource so the inflated entries read and write
            // this named file rather than the default shared preferences.
            getPreferenceManager().setSharedPreferencesName("com.android.launcher3.prefs");
            addPreferencesFromResource(R.xml.launcher_preferences);

            // Copying first means sorting does not reorder the shared holder list. The snapshot is
            // taken once, so apps installed while the screen is open are missing until the
            // fragment is created again.
            appList = new ArrayList<>(AppListHolder.apps);
            // Plain String.compareTo on titles is case-sensitive: with titles Zoom and app, Zoom
            // sorts first because uppercase letters have lower char values than lowercase.
            Collections.sort(appList, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo a, AppInfo b) {
                    return a.title.toString().compareTo(b.title.toString());
                }
            });

            Preference rotationPref = findPreference("pref_allowRotation");

            // A true allow_rotation resource removes the entry from the screen. Otherwise the
            // entry's enabled state follows the system auto-rotate setting through
            // RotationObserver.
            if (getResources().getBoolean(R.bool.allow_rotation)) {
                getPreferenceScreen().removePreference(rotationPref);
            } else {
                ContentResolver resolver = getActivity().getContentResolver();
                rotationObserver = new RotationObserver(rotationPref, resolver);
                // With notifyForDescendants false, only this exact settings URI triggers the
                // observer.
                resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, rotationObserver);
                // Called once by hand so the entry shows the current system state right away
                // instead of waiting for the first change.
                rotationObserver.onChange(true);
                rotationPref.setDefaultValue(LauncherUtils.getAllowRotationDefault(getActivity()));
            }
            // Same pattern as rotation: a true resource flag hides the entry, and otherwise the
            // entry is given a default of true.
            Preference circularIconPref = findPreference("pref_allowCircularIcon");

            if(getResources().getBoolean(R.bool.allow_circular_icon)){
                getPreferenceScreen().removePreference(circularIconPref);
            }else{
                circularIconPref.setDefaultValue(true);
            }

            Preference gridSizePref = findPreference("pref_gridSize");
            final Activity activity = getActivity();
            // Picker dialogs on API 22 and 23 use the API23 style. Every other level uses the
            // plain custom style.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                dialogContext = new ContextThemeWrapper(activity, R.style.AlertDialogCustomAPI23);
            } else {
                dialogContext = new ContextThemeWrapper(activity, R.style.AlertDialogCustom);
            }

            // Only API 23 gets the app-select style here. API 22 uses the API23 style for
            // dialogContext above but the plain style for these dialogs.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                dialogThemeRes = R.style.AlertDialogCustomAPI23OnAppSelect;
            } else {
                dialogThemeRes = R.style.AlertDialogCustom;
            }

            // Fragment.getContext() only exists from API 23. API 22 uses the preference screen's
            // context, and older levels use the activity, as dialogs need a window token.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context = getContext();
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                context = getPreferenceScreen().getContext();
            } else {
                context = activity;
            }
            // AppCompatDelegate.setDefaultNightMode is a static, app-wide setting. The stored
            // night-mode choice therefore reaches every AppCompat screen of the app, not just this
            // one.
            if (LauncherUtils.isNightModeEnabled(context)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }

            // Opens a dialog with two pickers, columns then rows. Nothing is written unless OK is
            // pressed, and OK always ends with a launcher restart.
            gridSizePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The builder uses the themed dialogContext, while the views inside it are
                    // created from the application context.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
                    LinearLayout layout = new LinearLayout(activity.getApplicationContext());
                    layout.setOrientation(LinearLayout.VERTICAL);

                    // setPadding takes raw pixels, not dp, so the visible inset shrinks on denser
                    // screens.
                    layout.setPadding(100, 50, 100, 100);

                    final NumberPicker pickerColumn = new NumberPicker(activity.getApplicationContext());
                    TextView tv = new TextView(activity.getApplicationContext());
                    tv.setText(getString(R.string.column_size));

                    // Column choices run from 4 to 6; the starting value is the stored column
                    // count from LauncherUtils.
                    pickerColumn.setMinValue(4);
                    pickerColumn.setMaxValue(6);
                    pickerColumn.setValue(LauncherUtils.getGridColumns(activity.getApplicationContext()));
                    // Wrapping is turned off so scrolling stops at the ends of the range instead
                    // of cycling from the maximum back to the minimum.
                    pickerColumn.setWrapSelectorWheel(false);
                    layout.addView(tv);
                    layout.addView(pickerColumn);

                    final NumberPicker pickerRow = new NumberPicker(activity.getApplicationContext());
                    TextView tvRow = new TextView(activity.getApplicationContext());
                    tvRow.setText(getResources().getString(R.string.row_size));

                    // Row choices run from 4 to 12, a wider range than columns.
                    pickerRow.setMinValue(4);
                    pickerRow.setMaxValue(12);
                    pickerRow.setValue(LauncherUtils.getGridRows(activity.getApplicationContext()));
                    pickerRow.setWrapSelectorWheel(false);
                    layout.addView(tvRow);
                    layout.addView(pickerRow);

                    builder.setTitle(getResources().getString(R.string.grid_size));
                    builder.setView(layout);
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both sizes are saved before the restart call, so the restarted
                            // launcher already has the new grid values available.
                            LauncherUtils.setGridColumns(activity.getApplicationContext(), pickerColumn.getValue());
                            LauncherUtils.setGridRows(activity.getApplicationContext(), pickerRow.getValue());
                            // Restarts through the static Launcher instance, with this fragment's
                            // context and 2000 as the last argument. Dock size changes and the
                            // restart entry make the same call.
                            LauncherUtils.restartLauncher(Launcher.getLauncher(), context, 2000);
                        }
                    });
                    // Cancel only dismisses, so the stored grid stays as it was.
                    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.show();
                    return true;
                }
            });

            Preference dockSizePref = findPreference("pref_dockSize");

            // Single-picker version of the grid dialog: dock size from 4 to 6, stored on OK and
            // followed by the same restart.
            dockSizePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
                    LinearLayout layout = new LinearLayout(activity.getApplicationContext());
                    layout.setOrientation(LinearLayout.VERTICAL);

                    layout.setPadding(100, 50, 100, 100);

                    final NumberPicker picker = new NumberPicker(activity.getApplicationContext());
                    TextView tv = new TextView(activity.getApplicationContext());
                    tv.setText(getResources().getString(R.string.dock_size));

                    picker.setMinValue(4);
                    picker.setMaxValue(6);
                    // Starts at the stored dock size from LauncherUtils.
                    picker.setValue(LauncherUtils.getDockSize(activity.getApplicationContext()));
                    picker.setWrapSelectorWheel(false);
                    layout.addView(tv);
                    layout.addView(picker);

                    builder.setTitle(getResources().getString(R.string.dock_size));
                    builder.setView(layout);
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saved before the restart call, the same order as the grid dialog.
                            LauncherUtils.setDockSize(activity.getApplicationContext(), picker.getValue());
                            LauncherUtils.restartLauncher(Launcher.getLauncher(), context, 2000);
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();

                    return true;
                }
            });

            Preference askDefaultHomeSwitcher = findPreference("pref_askDefaultLauncher");

            // Opens the system home chooser only when this app is not the default launcher yet;
            // otherwise a long toast says it already is.
            askDefaultHomeSwitcher.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (!DefaultLauncherUtils.isDefaultLauncher(activity.getApplicationContext())) {
                        LauncherUtils.showDefaultLauncherChooser(context);
                    } else {
                        Toast.makeText(activity.getApplicationContext(), getResources().getString(R.string.default_launcher_already_set), Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
            });

            Preference askRestartApp = findPreference("pref_askRestartLauncher");

            // Restarts the launcher on demand without changing any stored setting.
            askRestartApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    LauncherUtils.restartLauncher(Launcher.getLauncher(), context, 2000);
                    return true;
                }
            });
            // Five gesture entries follow one pattern: the summary shows the stored action label,
            // and a click opens a list of built-in actions followed by installed apps.
            Preference sleepPref = findPreference("pref_allowSleep");
            Preference doubleTapPref = findPreference("pref_chooseDoubleTap");
            Preference upSwipePref = findPreference("pref_chooseUpSwipe");
            Preference bottomSwipePref = findPreference("pref_chooseBottomSwipe");
            Preference bottomSwipeTwoFingersPref = findPreference("pref_chooseBottomSwipeTwoFingers");
            Preference upSwipeTwoFingersPref = findPreference("pref_chooseUpSwipeTwoFingers");

            // Sleep and double tap are kept exclusive: if sleep is allowed when the screen opens,
            // the double-tap entry starts disabled. The change listener below keeps the two in
            // step afterwards.
            if (LauncherUtils.isSleepAllowed(activity.getApplicationContext())) {
                doubleTapPref.setEnabled(false);
            } else {
                if (!LauncherUtils.isSleepAllowed(activity.getApplicationContext())) {
                    doubleTapPref.setEnabled(true);
                }
            }
            // A null label means no action is stored, so the summary from the XML stays. Otherwise
            // it becomes the shared prefix, a colon and the label. All five gestures use
            // choose_double_tap_summary as the prefix.
            if (LauncherUtils.getDoubleTapLabel(activity.getApplicationContext()) != null) {
                doubleTapPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + LauncherUtils.getDoubleTapLabel(activity.getApplicationContext()));
            }
            // Up swipe: same summary rule, using its own stored label.
            if (LauncherUtils.getUpSwipeLabel(activity.getApplicationContext()) != null) {
                upSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + LauncherUtils.getUpSwipeLabel(activity.getApplicationContext()));
            }
            // Bottom swipe: same summary rule.
            if (LauncherUtils.getBottomSwipeLabel(activity.getApplicationContext()) != null) {
                bottomSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + LauncherUtils.getBottomSwipeLabel(activity.getApplicationContext()));
            }
            // Two-finger bottom swipe: same summary rule.
            if (LauncherUtils.getBottomSwipeTwoFingersLabel(activity.getApplicationContext()) != null) {
                bottomSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + LauncherUtils.getBottomSwipeTwoFingersLabel(activity.getApplicationContext()));
            }
            // Two-finger up swipe: same summary rule.
            if (LauncherUtils.getUpSwipeTwoFingersLabel(activity.getApplicationContext()) != null) {
                upSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + LauncherUtils.getUpSwipeTwoFingersLabel(activity.getApplicationContext()));
            }
            // Hides the sleep toggle when the allow_sleep resource is true. The double-tap
            // enabling above has already run, based on the stored sleep value.
            if (getResources().getBoolean(R.bool.allow_sleep)) {
                getPreferenceScreen().removePreference(sleepPref);
            } else {
                sleepPref.setDefaultValue(true);
            }
            // Preference change listeners run before the new value is saved. If isSleepAllowed
            // reads this entry's key, it still reports the state from before the toggle, which is
            // why these branches are the reverse of the ones above: sleep having been allowed
            // means it is now being turned off, which enables double tap. Returning true lets the
            // new value be stored.
            sleepPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (LauncherUtils.isSleepAllowed(activity.getApplicationContext())) {
                        doubleTapPref.setEnabled(true);
                    } else {
                        if (!LauncherUtils.isSleepAllowed(activity.getApplicationContext())) {
                            doubleTapPref.setEnabled(false);
                        }
                    }
                    return true;
                }
            });
            // Builds the action list fresh on every click and stores the choice through
            // setDoubleTapAction together with a new summary.
            doubleTapPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // labels and icons are filled in lockstep, so the adapter shows each label
                    // next to the icon at the same index. Adding to one list without the other
                    // would shift every row after that point.
                    final List<String> labels = new ArrayList<>();
                    final List<Bitmap> icons = new ArrayList<>();

                    // Ten built-in actions come first, in this fixed order, with nothing at index
                    // 0. Installed apps follow from index 10 in appList order, so with 25 apps the
                    // list has 35 rows.
                    labels.add(getString(R.string.nothing));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_clear_black_24dp)));

                    labels.add(getString(R.string.wifi));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_wifi_black_24dp)));

                    labels.add(getString(R.string.torch));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_lightbulb_outline_black_24dp)));

                    labels.add(getString(R.string.bluetooth));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_bluetooth_black_24dp)));

                    labels.add(getString(R.string.screenshot));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_photo_black_24dp)));

                    labels.add(getString(R.string.sleep));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_screen_lock_portrait_black_24dp)));

                    labels.add(getString(R.string.mode_silent));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_volume_off_black_24dp)));

                    labels.add(getString(R.string.mode_vibrate));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_vibration_black_24dp)));

                    labels.add(getString(R.string.mode_normal));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_volume_up_black_24dp)));

                    labels.add(getString(R.string.settings));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_settings_black_24dp)));

                    // App rows use each app's stored iconBitmap, while the built-in rows get their
                    // icons from drawable resources each time the dialog opens.
                    for (AppInfo appEntry : appList) {
                        labels.add(appEntry.title.toString());
                        icons.add(appEntry.iconBitmap);
                    }
                    // The adapter and the dialog use getActivity(), not the context field or
                    // dialogContext, so this list shows with the activity's own theme.
                    IconListAdapter adapter = new IconListAdapter(getActivity(), labels, icons);

                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.alert_choose_app))
                            .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                // Maps the tapped row to an action by its label text, not its
                                // position, comparing it with each localized action string in
                                // turn. The first match wins, so an app whose title is exactly one
                                // of those strings is stored as the built-in action, not as the
                                // app.
                                public void onClick(DialogInterface dialog, int which) {

                                    if (labels.get(which).equals(getString(R.string.torch))) {
                                        doubleTapPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                        // Built-in actions pass one fixed token as both the
                                        // package and class arguments, and the visible label is
                                        // stored as well so the summary can be rebuilt on the next
                                        // start.
                                        LauncherUtils.setDoubleTapAction(activity.getApplicationContext(), labels.get(which), "TORCH", "TORCH");
                                    } else {
                                        if (labels.get(which).equals(getString(R.string.bluetooth))) {
                                            doubleTapPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                            LauncherUtils.setDoubleTapAction(activity.getApplicationContext(), labels.get(which), "BLUETOOTH", "BLUETOOTH");
                                        } else {
                                            if (labels.get(which).equals(getString(R.string.settings))) {
                                                doubleTapPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                LauncherUtils.setDoubleTapAction(activity.getApplicationContext(), labels.get(which), "SETTINGS", "SETTINGS");
                                            } else {
                                                if (labels.get(which).equals(getString(R.string.wifi))) {
                                                    doubleTapPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                    // Wifi is listed second but tested fourth; only the
                                                    // label text matters for which branch runs, not the
                                                    // order of the rows.
                                                    LauncherUtils.setDoubleTapAction(activity.getApplicationContext(), labels.get(which), "WIFI", "WIFI");
                                                } else {
                                                    if (labels.get(which).equals(getString(R.string.screenshot))) {
                                                        doubleTapPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                        LauncherUtils.setDoubleTapAction(activity.getApplicationContext(), labels.get(which), "SCREENSHOT", "SCREENSHOT");
                                                    } else {
                                                        if (labels.get(which).equals(getString(R.string.sleep))) {
                                                            doubleTapPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                            LauncherUtils.setDoubleTapAction(activity.getApplicationContext(), labels.get(which), "SLEEP", "SLEEP");
                                                        } else {
                                                            if (labels.get(which).equals(getString(R.string.mode_silent))) {
                                                                doubleTapPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                                LauncherUtils.setDoubleTapAction(activity.getApplicationContext(), labels.get(which), "MODESILENT", "MODESILENT");
                                                            } else {
                                                                if (labels.get(which).equals(getString(R.string.mode_vibrate))) {
                                                                    doubleTapPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                                    LauncherUtils.setDoubleTapAction(activity.getApplicationContext(), labels.get(which), "MODEVIBRATE", "MODEVIBRATE");
                                                                } else {
                                                                    if (labels.get(which).equals(getString(R.string.mode_normal))) {
                                                                        doubleTapPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                                        LauncherUtils.setDoubleTapAction(activity.getApplicationContext(), labels.get(which), "MODENORMAL", "MODENORMAL");
                                                                    } else {
                                                                        // Nothing clears the gesture: the label, package and
                                                                        // class are all stored as null, and the summary goes
                                                                        // back to the bare prefix with no colon.
                                                                        if (labels.get(which).equals(getString(R.string.nothing))) {
                                                                            doubleTapPref.setSummary(getString(R.string.choose_double_tap_summary));
                                                                            LauncherUtils.setDoubleTapAction(activity.getApplicationContext(), null, null, null);
                                                                        } else {
                                                                            // App rows: the summary shows the app's title before
                                                                            // the lookup below runs.
                                                                            doubleTapPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                                            String pkg = null, className = null;
                                                                            // Scans the whole list with a case-insensitive title
                                                                            // match, and the last match wins. With apps titled
                                                                            // Notes and notes, whichever comes later in sorted
                                                                            // order is stored. If nothing matches, pkg and
                                                                            // className stay null while the label is still
                                                                            // saved.
                                                                            for (AppInfo appEntry : appList) {
                                                                                if (labels.get(which).equalsIgnoreCase(appEntry.title.toString())) {
                                                                                    pkg = appEntry.componentName.getPackageName();
                                                                                    className = appEntry.componentName.getClassName();
                                                                                }
                                                                            }
                                                                            LauncherUtils.setDoubleTapAction(activity.getApplicationContext(), labels.get(which), pkg, className);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            })
                            .show();
                    // Returning true marks the click as handled, so the preference does no default
                    // click processing.
                    return true;
                }
            });
            // Same list and mapping as the double-tap dialog, but the choice goes through
            // setUpSwipeAction and updates the up-swipe summary.
            upSwipePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Fresh lists on each click, so apps and labels reflect appList and the
                    // current locale strings every time.
                    final List<String> labels = new ArrayList<>();
                    final List<Bitmap> icons = new ArrayList<>();

                    // Same ten built-in entries in the same order as the double-tap list, so index
                    // 0 is nothing here as well.
                    labels.add(getString(R.string.nothing));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_clear_black_24dp)));

                    labels.add(getString(R.string.wifi));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_wifi_black_24dp)));

                    labels.add(getString(R.string.torch));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_lightbulb_outline_black_24dp)));

                    labels.add(getString(R.string.bluetooth));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_bluetooth_black_24dp)));

                    labels.add(getString(R.string.screenshot));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_photo_black_24dp)));

                    labels.add(getString(R.string.sleep));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_screen_lock_portrait_black_24dp)));

                    labels.add(getString(R.string.mode_silent));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_volume_off_black_24dp)));

                    labels.add(getString(R.string.mode_vibrate));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_vibration_black_24dp)));

                    labels.add(getString(R.string.mode_normal));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_volume_up_black_24dp)));

                    labels.add(getString(R.string.settings));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_settings_black_24dp)));

                    // Apps are appended after the built-in entries, one label and one icon per
                    // app, keeping the two lists the same length.
                    for (AppInfo appEntry : appList) {

                        labels.add(appEntry.title.toString());
                        icons.add(appEntry.iconBitmap);
                    }
                    IconListAdapter adapter = new IconListAdapter(getActivity(), labels, icons);

                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.alert_choose_app))
                            .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Built-in labels are compared with case-sensitive equals,
                                    // while the app lookup further down uses equalsIgnoreCase.
                                    if (labels.get(which).equals(getString(R.string.torch))) {
                                        upSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                        // Up swipe stores the same tokens as double tap; only the
                                        // setter and the stored slot differ.
                                        LauncherUtils.setUpSwipeAction(activity.getApplicationContext(), labels.get(which), "TORCH", "TORCH");
                                    } else {
                                        if (labels.get(which).equals(getString(R.string.bluetooth))) {
                                            upSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                            LauncherUtils.setUpSwipeAction(activity.getApplicationContext(), labels.get(which), "BLUETOOTH", "BLUETOOTH");
                                        } else {
                                            if (labels.get(which).equals(getString(R.string.settings))) {
                                                upSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                LauncherUtils.setUpSwipeAction(activity.getApplicationContext(), labels.get(which), "SETTINGS", "SETTINGS");
                                            } else {
                                                if (labels.get(which).equals(getString(R.string.wifi))) {
                                                    upSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                    LauncherUtils.setUpSwipeAction(activity.getApplicationContext(), labels.get(which), "WIFI", "WIFI");
                                                } else {
                                                    if (labels.get(which).equals(getString(R.string.screenshot))) {
                                                        upSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                        LauncherUtils.setUpSwipeAction(activity.getApplicationContext(), labels.get(which), "SCREENSHOT", "SCREENSHOT");
                                                    } else {
                                                        if (labels.get(which).equals(getString(R.string.sleep))) {
                                                            upSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                            LauncherUtils.setUpSwipeAction(activity.getApplicationContext(), labels.get(which), "SLEEP", "SLEEP");
                                                        } else {
                                                            if (labels.get(which).equals(getString(R.string.mode_silent))) {
                                                                upSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                                LauncherUtils.setUpSwipeAction(activity.getApplicationContext(), labels.get(which), "MODESILENT", "MODESILENT");
                                                            } else {
                                                                if (labels.get(which).equals(getString(R.string.mode_vibrate))) {
                                                                    upSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                                    LauncherUtils.setUpSwipeAction(activity.getApplicationContext(), labels.get(which), "MODEVIBRATE", "MODEVIBRATE");
                                                                } else {
                                                                    if (labels.get(which).equals(getString(R.string.mode_normal))) {
                                                                        upSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                                        LauncherUtils.setUpSwipeAction(activity.getApplicationContext(), labels.get(which), "MODENORMAL", "MODENORMAL");
                                                                    } else {
                                                                        // Choosing nothing stores null for the up-swipe
                                                                        // label, package and class and restores the bare
                                                                        // summary.
                                                                        if (labels.get(which).equals(getString(R.string.nothing))) {
                                                                            upSwipePref.setSummary(getString(R.string.choose_double_tap_summary));
                                                                            LauncherUtils.setUpSwipeAction(activity.getApplicationContext(), null, null, null);
                                                                        } else {
                                                                            upSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                                            // Same lookup as double tap: the last
                                                                            // case-insensitive title match supplies the package
                                                                            // and class, and both stay null when no title
                                                                            // matches.
                                                                            String pkg = null, className = null;
                                                                            for (AppInfo appEntry : appList) {
                                                                                if (labels.get(which).equalsIgnoreCase(appEntry.title.toString())) {
                                                                                    pkg = appEntry.componentName.getPackageName();
                                                                                    className = appEntry.componentName.getClassName();
                                                                                }
                                                                            }
                                                                            LauncherUtils.setUpSwipeAction(activity.getApplicationContext(), labels.get(which), pkg, className);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            })
                            .show();
                    return true;
                }
            });
            // Bottom swipe uses the same list and matching, saving through setBottomSwipeAction
            // and updating the bottom-swipe summary.
            bottomSwipePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Parallel label and icon lists; the index the dialog passes back is only used
                    // to read the label.
                    final List<String> labels = new ArrayList<>();
                    final List<Bitmap> icons = new ArrayList<>();

                    labels.add(getString(R.string.nothing));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_clear_black_24dp)));

                    labels.add(getString(R.string.wifi));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_wifi_black_24dp)));

                    labels.add(getString(R.string.torch));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_lightbulb_outline_black_24dp)));

                    labels.add(getString(R.string.bluetooth));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_bluetooth_black_24dp)));

                    labels.add(getString(R.string.screenshot));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_photo_black_24dp)));

                    labels.add(getString(R.string.sleep));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_screen_lock_portrait_black_24dp)));

                    labels.add(getString(R.string.mode_silent));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_volume_off_black_24dp)));

                    labels.add(getString(R.string.mode_vibrate));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_vibration_black_24dp)));

                    labels.add(getString(R.string.mode_normal));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_volume_up_black_24dp)));

                    labels.add(getString(R.string.settings));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_settings_black_24dp)));

                    // The app rows come from the snapshot taken in onCreate, so they show the same
                    // apps and order as the other gesture lists.
                    for (AppInfo appEntry : appList) {

                        labels.add(appEntry.title.toString());
                        icons.add(appEntry.iconBitmap);
                    }
                    IconListAdapter adapter = new IconListAdapter(getActivity(), labels, icons);

                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.alert_choose_app))
                            .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Tests the built-in labels first, in the order torch,
                                    // bluetooth, settings, wifi, screenshot, sleep, silent,
                                    // vibrate and normal, then nothing, and treats any other row
                                    // as an app.
                                    if (labels.get(which).equals(getString(R.string.torch))) {
                                        bottomSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                        LauncherUtils.setBottomSwipeAction(activity.getApplicationContext(), labels.get(which), "TORCH", "TORCH");
                                    } else {
                                        if (labels.get(which).equals(getString(R.string.bluetooth))) {
                                            bottomSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                            LauncherUtils.setBottomSwipeAction(activity.getApplicationContext(), labels.get(which), "BLUETOOTH", "BLUETOOTH");
                                        } else {
                                            if (labels.get(which).equals(getString(R.string.settings))) {
                                                bottomSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                LauncherUtils.setBottomSwipeAction(activity.getApplicationContext(), labels.get(which), "SETTINGS", "SETTINGS");
                                            } else {
                                                if (labels.get(which).equals(getString(R.string.wifi))) {
                                                    bottomSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                    LauncherUtils.setBottomSwipeAction(activity.getApplicationContext(), labels.get(which), "WIFI", "WIFI");
                                                } else {
                                                    if (labels.get(which).equals(getString(R.string.screenshot))) {
                                                        bottomSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                        LauncherUtils.setBottomSwipeAction(activity.getApplicationContext(), labels.get(which), "SCREENSHOT", "SCREENSHOT");
                                                    } else {
                                                        if (labels.get(which).equals(getString(R.string.sleep))) {
                                                            bottomSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                            LauncherUtils.setBottomSwipeAction(activity.getApplicationContext(), labels.get(which), "SLEEP", "SLEEP");
                                                        } else {
                                                            if (labels.get(which).equals(getString(R.string.mode_silent))) {
                                                                bottomSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                                LauncherUtils.setBottomSwipeAction(activity.getApplicationContext(), labels.get(which), "MODESILENT", "MODESILENT");
                                                            } else {
                                                                if (labels.get(which).equals(getString(R.string.mode_vibrate))) {
                                                                    bottomSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                                    LauncherUtils.setBottomSwipeAction(activity.getApplicationContext(), labels.get(which), "MODEVIBRATE", "MODEVIBRATE");
                                                                } else {
                                                                    if (labels.get(which).equals(getString(R.string.mode_normal))) {
                                                                        bottomSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                                        LauncherUtils.setBottomSwipeAction(activity.getApplicationContext(), labels.get(which), "MODENORMAL", "MODENORMAL");
                                                                    } else {
                                                                        // Nothing clears all three stored values for the
                                                                        // bottom swipe.
                                                                        if (labels.get(which).equals(getString(R.string.nothing))) {
                                                                            bottomSwipePref.setSummary(getString(R.string.choose_double_tap_summary));
                                                                            LauncherUtils.setBottomSwipeAction(activity.getApplicationContext(), null, null, null);
                                                                        } else {
                                                                            bottomSwipePref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                                            // Package and class start as null and are only set
                                                                            // by a matching title, so an unmatched label leaves
                                                                            // both null.
                                                                            String pkg = null, className = null;
                                                                            for (AppInfo appEntry : appList) {
                                                                                if (labels.get(which).equalsIgnoreCase(appEntry.title.toString())) {
                                                                                    pkg = appEntry.componentName.getPackageName();
                                                                                    className = appEntry.componentName.getClassName();
                                                                                }
                                                                            }
                                                                            LauncherUtils.setBottomSwipeAction(activity.getApplicationContext(), labels.get(which), pkg, className);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            })
                            .show();
                    return true;
                }
            });
            // Two-finger bottom swipe: the same dialog again, with the choice going to
            // setBottomSwipeTwoFingersAction.
            bottomSwipeTwoFingersPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    final List<String> labels = new ArrayList<>();
                    final List<Bitmap> icons = new ArrayList<>();

                    // Built-in entries first, with the same ten labels and icons as the other
                    // gesture lists.
                    labels.add(getString(R.string.nothing));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_clear_black_24dp)));

                    labels.add(getString(R.string.wifi));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_wifi_black_24dp)));

                    labels.add(getString(R.string.torch));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_lightbulb_outline_black_24dp)));

                    labels.add(getString(R.string.bluetooth));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_bluetooth_black_24dp)));

                    labels.add(getString(R.string.screenshot));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_photo_black_24dp)));

                    labels.add(getString(R.string.sleep));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_screen_lock_portrait_black_24dp)));

                    labels.add(getString(R.string.mode_silent));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_volume_off_black_24dp)));

                    labels.add(getString(R.string.mode_vibrate));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_vibration_black_24dp)));

                    labels.add(getString(R.string.mode_normal));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_volume_up_black_24dp)));

                    labels.add(getString(R.string.settings));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_settings_black_24dp)));


                    // Installed apps follow the built-in entries in sorted title order.
                    for (AppInfo appEntry : appList) {

                        labels.add(appEntry.title.toString());
                        icons.add(appEntry.iconBitmap);
                    }
                    IconListAdapter adapter = new IconListAdapter(getActivity(), labels, icons);

                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.alert_choose_app))
                            .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Label-based dispatch as in the other gesture dialogs; the
                                    // summary is updated before the action is stored.
                                    if (labels.get(which).equals(getString(R.string.torch))) {
                                        bottomSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                        LauncherUtils.setBottomSwipeTwoFingersAction(activity.getApplicationContext(), labels.get(which), "TORCH", "TORCH");
                                    } else {
                                        if (labels.get(which).equals(getString(R.string.bluetooth))) {
                                            bottomSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                            LauncherUtils.setBottomSwipeTwoFingersAction(activity.getApplicationContext(), labels.get(which), "BLUETOOTH", "BLUETOOTH");
                                        } else {
                                            if (labels.get(which).equals(getString(R.string.settings))) {
                                                bottomSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                LauncherUtils.setBottomSwipeTwoFingersAction(activity.getApplicationContext(), labels.get(which), "SETTINGS", "SETTINGS");
                                            } else {
                                                if (labels.get(which).equals(getString(R.string.wifi))) {
                                                    bottomSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                    LauncherUtils.setBottomSwipeTwoFingersAction(activity.getApplicationContext(), labels.get(which), "WIFI", "WIFI");
                                                } else {
                                                    if (labels.get(which).equals(getString(R.string.screenshot))) {
                                                        bottomSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                        LauncherUtils.setBottomSwipeTwoFingersAction(activity.getApplicationContext(), labels.get(which), "SCREENSHOT", "SCREENSHOT");
                                                    } else {
                                                        if (labels.get(which).equals(getString(R.string.sleep))) {
                                                            bottomSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                            LauncherUtils.setBottomSwipeTwoFingersAction(activity.getApplicationContext(), labels.get(which), "SLEEP", "SLEEP");
                                                        } else {
                                                            if (labels.get(which).equals(getString(R.string.mode_silent))) {
                                                                bottomSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                                LauncherUtils.setBottomSwipeTwoFingersAction(activity.getApplicationContext(), labels.get(which), "MODESILENT", "MODESILENT");
                                                            } else {
                                                                if (labels.get(which).equals(getString(R.string.mode_vibrate))) {
                                                                    bottomSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                                    LauncherUtils.setBottomSwipeTwoFingersAction(activity.getApplicationContext(), labels.get(which), "MODEVIBRATE", "MODEVIBRATE");
                                                                } else {
                                                                    if (labels.get(which).equals(getString(R.string.mode_normal))) {
                                                                        bottomSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                                        LauncherUtils.setBottomSwipeTwoFingersAction(activity.getApplicationContext(), labels.get(which), "MODENORMAL", "MODENORMAL");
                                                                    } else {
                                                                        // Choosing nothing stores nulls and leaves the
                                                                        // summary without a label.
                                                                        if (labels.get(which).equals(getString(R.string.nothing))) {
                                                                            bottomSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary));
                                                                            LauncherUtils.setBottomSwipeTwoFingersAction(activity.getApplicationContext(), null, null, null);
                                                                        } else {
                                                                            bottomSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                                            // The last app whose title matches ignoring case
                                                                            // supplies the package and class saved for this
                                                                            // gesture.
                                                                            String pkg = null, className = null;
                                                                            for (AppInfo appEntry : appList) {
                                                                                if (labels.get(which).equalsIgnoreCase(appEntry.title.toString())) {
                                                                                    pkg = appEntry.componentName.getPackageName();
                                                                                    className = appEntry.componentName.getClassName();
                                                                                }
                                                                            }
                                                                            LauncherUtils.setBottomSwipeTwoFingersAction(activity.getApplicationContext(), labels.get(which), pkg, className);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            })
                            .show();
                    return true;
                }
            });
            // Two-finger up swipe: the fifth copy of the gesture dialog, saving through
            // setUpSwipeTwoFingersAction.
            upSwipeTwoFingersPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    final List<String> labels = new ArrayList<>();
                    final List<Bitmap> icons = new ArrayList<>();

                    // Same ten fixed entries, with index 0 being nothing.
                    labels.add(getString(R.string.nothing));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_clear_black_24dp)));

                    labels.add(getString(R.string.wifi));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_wifi_black_24dp)));

                    labels.add(getString(R.string.torch));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_lightbulb_outline_black_24dp)));

                    labels.add(getString(R.string.bluetooth));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_bluetooth_black_24dp)));

                    labels.add(getString(R.string.screenshot));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_photo_black_24dp)));

                    labels.add(getString(R.string.sleep));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_screen_lock_portrait_black_24dp)));

                    labels.add(getString(R.string.mode_silent));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_volume_off_black_24dp)));

                    labels.add(getString(R.string.mode_vibrate));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_vibration_black_24dp)));

                    labels.add(getString(R.string.mode_normal));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_volume_up_black_24dp)));

                    labels.add(getString(R.string.settings));
                    icons.add(a.a.a.a.c.a(android.support.v4.content.ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_settings_black_24dp)));


                    // Apps are appended in appList order after the fixed entries.
                    for (AppInfo appEntry : appList) {

                        labels.add(appEntry.title.toString());
                        icons.add(appEntry.iconBitmap);
                    }
                    IconListAdapter adapter = new IconListAdapter(getActivity(), labels, icons);

                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.alert_choose_app))
                            .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Matches labels in the same order as the other four dialogs,
                                    // so a row resolves to the same kind of action for every
                                    // gesture.
                                    if (labels.get(which).equals(getString(R.string.torch))) {
                                        upSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                        LauncherUtils.setUpSwipeTwoFingersAction(activity.getApplicationContext(), labels.get(which), "TORCH", "TORCH");
                                    } else {
                                        if (labels.get(which).equals(getString(R.string.bluetooth))) {
                                            upSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                            LauncherUtils.setUpSwipeTwoFingersAction(activity.getApplicationContext(), labels.get(which), "BLUETOOTH", "BLUETOOTH");
                                        } else {
                                            if (labels.get(which).equals(getString(R.string.settings))) {
                                                upSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                LauncherUtils.setUpSwipeTwoFingersAction(activity.getApplicationContext(), labels.get(which), "SETTINGS", "SETTINGS");
                                            } else {
                                                if (labels.get(which).equals(getString(R.string.wifi))) {
                                                    upSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                    LauncherUtils.setUpSwipeTwoFingersAction(activity.getApplicationContext(), labels.get(which), "WIFI", "WIFI");
                                                } else {
                                                    if (labels.get(which).equals(getString(R.string.screenshot))) {
                                                        upSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                        LauncherUtils.setUpSwipeTwoFingersAction(activity.getApplicationContext(), labels.get(which), "SCREENSHOT", "SCREENSHOT");
                                                    } else {
                                                        if (labels.get(which).equals(getString(R.string.sleep))) {
                                                            upSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                            LauncherUtils.setUpSwipeTwoFingersAction(activity.getApplicationContext(), labels.get(which), "SLEEP", "SLEEP");
                                                        } else {
                                                            if (labels.get(which).equals(getString(R.string.mode_silent))) {
                                                                upSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                                LauncherUtils.setUpSwipeTwoFingersAction(activity.getApplicationContext(), labels.get(which), "MODESILENT", "MODESILENT");
                                                            } else {
                                                                if (labels.get(which).equals(getString(R.string.mode_vibrate))) {
                                                                    upSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                                    LauncherUtils.setUpSwipeTwoFingersAction(activity.getApplicationContext(), labels.get(which), "MODEVIBRATE", "MODEVIBRATE");
                                                                } else {
                                                                    if (labels.get(which).equals(getString(R.string.mode_normal))) {
                                                                        upSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                                        LauncherUtils.setUpSwipeTwoFingersAction(activity.getApplicationContext(), labels.get(which), "MODENORMAL", "MODENORMAL");
                                                                    } else {
                                                                        // Nothing stores null label, package and class for
                                                                        // the two-finger up swipe.
                                                                        if (labels.get(which).equals(getString(R.string.nothing))) {
                                                                            upSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary));
                                                                            LauncherUtils.setUpSwipeTwoFingersAction(activity.getApplicationContext(), null, null, null);
                                                                        } else {
                                                                            upSwipeTwoFingersPref.setSummary(getString(R.string.choose_double_tap_summary) + ": " + labels.get(which));
                                                                            // Same last-match, case-insensitive lookup, with
                                                                            // nulls kept when no title matches.
                                                                            String pkg = null, className = null;
                                                                            for (AppInfo appEntry : appList) {
                                                                                if (labels.get(which).equalsIgnoreCase(appEntry.title.toString())) {
                                                                                    pkg = appEntry.componentName.getPackageName();
                                                                                    className = appEntry.componentName.getClassName();
                                                                                }
                                                                            }
                                                                            LauncherUtils.setUpSwipeTwoFingersAction(activity.getApplicationContext(), labels.get(which), pkg, className);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            })
                            .show();
                    return true;
                }
            });
            Preference info = findPreference("pref_info");
            // Delegates to LauncherUtils.showInfo with the context chosen for this API level.
            info.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    LauncherUtils.showInfo(context);
                    return true;
                }
            });

            Preference donate = findPreference("pref_donation");
            // Opens this app's store details page, built from the activity's package name, through
            // a plain ACTION_VIEW intent. Which app handles it depends on what the device has
            // installed.
            donate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                    startActivity(linkIntent);
                    return true;
                }
            });
            Preference allAppsSize = findPreference("pref_allAppsSize");

            // Column count for the all-apps list, from 2 to 12, stored only on OK.
            allAppsSize.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
                    LinearLayout layout = new LinearLayout(activity.getApplicationContext());
                    layout.setOrientation(LinearLayout.VERTICAL);

                    layout.setPadding(100, 50, 100, 100);

                    final NumberPicker picker = new NumberPicker(activity.getApplicationContext());
                    TextView tv = new TextView(activity.getApplicationContext());
                    tv.setText(getResources().getString(R.string.all_apps_dialog));

                    picker.setMinValue(2);
                    picker.setMaxValue(12);
                    // Starts at the stored all-apps column count from LauncherUtils.
                    picker.setValue(LauncherUtils.getAllAppsColumns(activity.getApplicationContext()));

                    picker.setWrapSelectorWheel(false);
                    layout.addView(tv);
                    layout.addView(picker);

                    builder.setTitle(getResources().getString(R.string.all_apps_dialog));
                    builder.setView(layout);
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Unlike the grid and dock dialogs, this stores the value with no
                            // launcher restart.
                            LauncherUtils.setAllAppsColumns(activity.getApplicationContext(), picker.getValue());
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    return true;
                }
            });

            Preference folderPreviewBg = findPreference("pref_folderBackground");

            // Color picker for the folder background. It starts from the stored color and stores a
            // new one only on OK.
            folderPreviewBg.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    int tmpColor = LauncherUtils.getFolderBackgroundColor(activity.getApplicationContext());

                    // The code treats -1 from LauncherUtils as no stored color and starts the
                    // picker at white.
                    if (tmpColor == -1) {
                        tmpColor = Color.WHITE;
                    }

                    // The wheel listener is empty, so moving the wheel stores nothing. OK stores
                    // the selected color and Cancel leaves the stored one unchanged.
                    ColorPickerDialogBuilder.with(context, dialogThemeRes).setTitle(getString(R.string.choose_color)).initialColor(tmpColor).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    }).setPositiveButton(getString(R.string.ok), new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            LauncherUtils.setFolderBackgroundColor(activity.getApplicationContext(), selectedColor);
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).build().show();
                    return true;
                }
            });

            Preference previewFolderTransparency = findPreference("pref_folderPreviewTransparent");

            final Preference previewFolderBg = findPreference("pref_folderPreviewBackground");

            // A transparent folder preview starts with the preview-background color entry
            // disabled, and an opaque one starts with it enabled. The two states stay exclusive.
            if (LauncherUtils.isFolderPreviewTransparent(activity.getApplicationContext())) {
                previewFolderBg.setEnabled(false);
            } else {
                if (!LauncherUtils.isFolderPreviewTransparent(activity.getApplicationContext())) {
                    previewFolderBg.setEnabled(true);
                }
            }
            // A true allow_transparent_folder_on_launcher resource hides the transparency toggle;
            // otherwise its default is true.
            if (getResources().getBoolean(R.bool.allow_transparent_folder_on_launcher)) {
                getPreferenceScreen().removePreference(previewFolderTransparency);
            } else {
                previewFolderTransparency.setDefaultValue(true);
            }

            // Same before-save ordering as the sleep listener: isFolderPreviewTransparent still
            // reports the old state here, so a preview that was transparent is becoming opaque and
            // the color entry is enabled.
            previewFolderTransparency.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (LauncherUtils.isFolderPreviewTransparent(activity.getApplicationContext())) {
                        previewFolderBg.setEnabled(true);
                    } else {
                        if (!LauncherUtils.isFolderPreviewTransparent(activity.getApplicationContext())) {
                            previewFolderBg.setEnabled(false);
                        }
                    }
                    return true;
                }
            });

            // Color picker for the folder preview background, following the same flow as the
            // folder background picker.
            previewFolderBg.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    int tmpColor = LauncherUtils.getFolderPreviewBackgroundColor(activity.getApplicationContext());

                    // A stored -1 starts the picker at white.
                    if (tmpColor == -1) {
                        tmpColor = Color.WHITE;
                    }

                    ColorPickerDialogBuilder.with(context, dialogThemeRes).setTitle(getString(R.string.choose_color)).initialColor(tmpColor).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    }).setPositiveButton(getString(R.string.ok), new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            // Stored only when OK is pressed; picking colors on the wheel does
                            // nothing on its own.
                            LauncherUtils.setFolderPreviewBackgroundColor(activity.getApplicationContext(), selectedColor);
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).build().show();
                    return true;
                }
            });

            Preference folderPreviewCircleColor = findPreference("pref_folderPreviewCircleColor");

            // Color picker for the folder preview circle, stored through
            // setFolderPreviewCircleColor on OK.
            folderPreviewCircleColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    int tmpColor = LauncherUtils.getFolderPreviewCircleColor(activity.getApplicationContext());

                    // A stored -1 again opens the picker at white.
                    if (tmpColor == -1) {
                        tmpColor = Color.WHITE;
                    }

                    ColorPickerDialogBuilder.with(context, dialogThemeRes).setTitle(getString(R.string.choose_color)).initialColor(tmpColor).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    }).setPositiveButton(getString(R.string.ok), new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            LauncherUtils.setFolderPreviewCircleColor(activity.getApplicationContext(), selectedColor);
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).build().show();
                    return true;
                }
            });

            Preference license = findPreference("pref_license");
            // Shows the license text through LauncherUtils with the per-API context.
            license.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    LauncherUtils.showLicense(context);
                    return true;
                }
            });

            final Preference fingerprintSetup = findPreference("pref_fingerprint");

            // The entry stays visible but is disabled when LauncherUtils reports no fingerprint
            // support for the launcher's fingerprint manager. A disabled preference does not
            // receive clicks, so the listener below never runs in that case.
            if (!LauncherUtils.isFingerprintSupported(context, Launcher.getFingerprintManager())) {
                fingerprintSetup.setEnabled(false);
            }
            // Rebuilds the lock arrays from appList, then either asks for fingerprint verification
            // first or opens the chooser straight away.
            fingerprintSetup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // New arrays on each click, sized to the current appList and stored in the
                    // fields so onActivityResult can reuse them.
                    appChecked = new boolean[appList.size()];
                    appLabels = new CharSequence[appList.size()];

                    int i = 0;
                    // appLabels[i] is the title of appList position i, keeping labels, check
                    // states and the list aligned by index.
                    for (AppInfo appEntry : appList) {
                        appLabels[i] = appEntry.title;
                        i++;
                    }
                    boolean checked = false;
                    // Position i is marked when getFingerprintAppIndex returns anything but -1 for
                    // it, and checked records whether any app is locked. For example, if only
                    // positions 2 and 5 have stored indices, appChecked is true at 2 and 5 and
                    // checked is true.
                    for (i = 0; i < appChecked.length; i++) {
                        if (LauncherUtils.getFingerprintAppIndex(activity.getApplicationContext(), i) != -1) {
                            appChecked[i] = true;
                            checked = true;
                        } else {
                            appChecked[i] = false;
                        }
                    }

                    // When at least one app is already locked, FingerprintActivitySettings must
                    // succeed (request 200) before the list can change. With none locked, the
                    // chooser opens directly.
                    if (checked) {
                        startActivityForResult(new Intent(context, FingerprintActivitySettings.class), 200);
                    } else {
                        showFingerprintAppChooser(context, dialogThemeRes, appList, appLabels, appChecked);
                    }
                    return true;
                }
            });

            persistentSearchPref = findPreference("pref_allowPersistentSearchBar");

            // A true allow_persistent_search_bar resource hides the toggle; otherwise its default
            // is true.
            if (getResources().getBoolean(R.bool.allow_persistent_search_bar)) {
                getPreferenceScreen().removePreference(persistentSearchPref);
            } else {
                persistentSearchPref.setDefaultValue(true);
            }

            Preference allowVoiceSearch = findPreference("pref_allowVoiceInSearchBar");

            // Same rule for voice search: hidden by its resource flag, otherwise defaulting to
            // true.
            if (getResources().getBoolean(R.bool.allow_voice_in_search_bar)) {
                getPreferenceScreen().removePreference(allowVoiceSearch);
            } else {
                allowVoiceSearch.setDefaultValue(true);
            }

            Preference dockBg = findPreference("pref_dockBackground");

            // Color picker for the dock background. It opens at white when -1 is stored and stores
            // the selection on OK.
            dockBg.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    int tmpColor = LauncherUtils.getDockBackgroundColor(activity.getApplicationContext());

                    if (tmpColor == -1) {
                        tmpColor = Color.WHITE;
                    }

                    ColorPickerDialogBuilder.with(context, dialogThemeRes).setTitle(getString(R.string.choose_color)).initialColor(tmpColor).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    }).setPositiveButton(getString(R.string.ok), new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            // The only write in this dialog; Cancel and the wheel listener leave
                            // the stored dock color as it was.
                            LauncherUtils.setDockBackgroundColor(activity.getApplicationContext(), selectedColor);
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).build().show();
                    return true;
                }
            });

            final Preference setPassword = findPreference("pref_password");
            // Same array building as the fingerprint entry, but it reads password lock indices and
            // first checks whether a password exists.
            setPassword.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    appChecked = new boolean[appList.size()];
                    appLabels = new CharSequence[appList.size()];
                    int i = 0;
                    for (AppInfo appEntry : appList) {
                        appLabels[i] = appEntry.title;
                        i++;
                    }
                    boolean checked = false;
                    // Marks position i when getPasswordAppIndex returns anything but -1, and sets
                    // checked when any position is marked.
                    for (i = 0; i < appChecked.length; i++) {
                        if (LauncherUtils.getPasswordAppIndex(activity.getApplicationContext(), i) != -1) {
                            appChecked[i] = true;
                            checked = true;
                        } else {
                            appChecked[i] = false;
                        }
                    }
                    // The code treats the stored value NULLPASS as no password. In that case only
                    // the setup dialog opens, and the app list needs another click once a password
                    // is saved.
                    if(LauncherUtils.getSavedPassword(context).equals("NULLPASS")){
                        showPasswordSetupDialog(dialogThemeRes, context);
                    }else {
                        // With a password and at least one locked app, PasswordActivitySettings
                        // must succeed first (request 300). With a password but no locked apps,
                        // the chooser opens directly.
                        if (checked) {
                            startActivityForResult(new Intent(context, PasswordActivitySettings.class), 300);
                        } else {
                            showPasswordAppChooser(context, dialogThemeRes, appList, appLabels, appChecked);
                        }
                    }
                    return true;
                }
            });
            final Preference resetPassword = findPreference("pref_resetPassword");
            // Changing the password needs the current one to be verified first (request 301). With
            // no password stored, it behaves like first setup.
            resetPassword.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if(LauncherUtils.getSavedPassword(context).equals("NULLPASS")){
                        showPasswordSetupDialog(dialogThemeRes, context);
                    }else {
                        startActivityForResult(new Intent(context, PasswordActivitySettings.class), 301);
                    }
                    return true;
                }
            });
            final Preference iconPack = findPreference("pref_iconPack");
            // The summary shows the title of an installed app whose package equals the stored
            // icon-pack package. If none matches, or no package is stored, the XML summary stays.
            if (LauncherUtils.getIconPackPackage(activity.getApplicationContext()) != null) {
                for(AppInfo app : appList){
                    if(LauncherUtils.getIconPackPackage(activity.getApplicationContext()).equals(app.componentName.getPackageName())){
                        iconPack.setSummary(getString(R.string.icon_pack_summary) + ": " + app.title);
                    }
                }
            }
            // Lists the icon packs LauncherUtils reports, with this app's own name added as the
            // first row. A choice is stored by package name.
            iconPack.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // The list returned by getIconPackNames gets this app's name inserted at index
                    // 0 below.
                    final List<String> labels = LauncherUtils.getIconPackNames();
                    final Bitmap defaultIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_home);
                    List<Bitmap> icons = new ArrayList<>();

                    // If fetching the icons throws, the empty list is kept, so only the default
                    // icon is added.
                    try {
                        icons = LauncherUtils.getIconPackIcons();
                    }catch (Exception ignored){}

                    // Row 0 is this app itself with its launcher icon; choosing it stores NULL as
                    // the icon pack.
                    labels.add(0, getString(R.string.app_name));
                    icons.add(0, defaultIcon);

                    IconListAdapter adapter = new IconListAdapter(getActivity(), labels, icons);

                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.alert_choose_app))
                            .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                // Runs once for each app in appList. The app-name row stores NULL
                                // and its summary, and any other row stores the package of the app
                                // whose title equals the row's label.
                                public void onClick(DialogInterface dialog, int which) {

                                    for(AppInfo app : appList){
                                        if(labels.get(which).equals(getString(R.string.app_name))){
                                            iconPack.setSummary(getString(R.string.icon_pack_summary) + ": " + getString(R.string.app_name));
                                            LauncherUtils.setIconPack(activity.getApplicationContext(), "NULL");
                                        }else if(labels.get(which).equals(app.title)){
                                            iconPack.setSummary(getString(R.string.icon_pack_summary) + ": " + app.title.toString());
                                            LauncherUtils.setIconPack(activity.getApplicationContext(), app.componentName.getPackageName());
                                        }
                                    }
                                }
                            })
                            .show();
                    return true;
                }
            });

            final Preference iconSize = findPreference("pref_iconSize");
            // A dialog with a preview image and a seek bar. The size is stored while the bar
            // moves, and the neutral button resets it.
            iconSize.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
                    LinearLayout layout = new LinearLayout(activity.getApplicationContext());
                    layout.setOrientation(LinearLayout.VERTICAL);

                    layout.setPadding(100, 50, 100, 100);

                    ImageView iconPreview = new ImageView(activity.getApplicationContext());
                    // The preview starts with the launcher icon drawable and is replaced below
                    // when a custom size is stored.
                    iconPreview.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.mipmap.ic_launcher_home));
                    iconPreview.setPadding(0,150,0,0);

                    // Decoded once per dialog. Each size change passes this same bitmap, with the
                    // new width and height, to a.a.a.a.c.a to produce the preview.
                    final Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_home);
                    SeekBar seekBar = new SeekBar(activity.getApplicationContext());
                    // The bar runs from 0 to 600. Its movement is not limited to steps; the
                    // listener rounds every value it receives down to a multiple of 50.
                    seekBar.incrementProgressBy(50);
                    seekBar.setMax(600);
                    // -1 means no custom size: the bar then starts at the decoded icon's width in
                    // pixels, and the preview keeps the plain drawable.
                    if(LauncherUtils.getIconSize(context) != -1){
                        seekBar.setProgress(LauncherUtils.getIconSize(context));
                        Bitmap ic = a.a.a.a.c.a(icon, LauncherUtils.getIconSize(context), LauncherUtils.getIconSize(context));
                        iconPreview.setImageBitmap(ic);
                    }else {
                        seekBar.setProgress(icon.getWidth());
                    }
                    seekBar.setPadding(0,300,0,0);
                    seekBar.getProgressDrawable().setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        // Fires on every change, including ones made by the code, and stores the
                        // rounded size right away.
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                            // Integer division rounds down to a multiple of 50: i = 237 gives 200,
                            // and i = 49 gives 0.
                            int progress = ((i / 50) * 50); //PROGRESS is a number which is multiplier of STEP
                            // A rounded value of 0 is never stored; the current stored size is
                            // written back unchanged and drawn instead.
                            if(progress <= 0){
                                Bitmap ic = a.a.a.a.c.a(icon, LauncherUtils.getIconSize(context), LauncherUtils.getIconSize(context));
                                iconPreview.setImageBitmap(ic);
                                LauncherUtils.setIconSize(context, LauncherUtils.getIconSize(context));
                            }else{
                                Bitmap ic = a.a.a.a.c.a(icon, progress, progress);
                                iconPreview.setImageBitmap(ic);
                                // Stored on every move, so the new size is already saved before
                                // OK. Cancel only closes the dialog and does not bring back the
                                // old value.
                                LauncherUtils.setIconSize(context, progress);
                            }
                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {
                            // Repeats the same rounding when a drag starts, so a touch with no
                            // movement still stores the rounded current position.
                            int progress = ((seekBar.getProgress() / 50) * 50); //PROGRESS is a number which is multiplier of STEP
                            if(progress <= 0){
                                Bitmap ic = a.a.a.a.c.a(icon, LauncherUtils.getIconSize(context), LauncherUtils.getIconSize(context));
                                iconPreview.setImageBitmap(ic);
                                LauncherUtils.setIconSize(context, LauncherUtils.getIconSize(context));
                            }else{
                                Bitmap ic = a.a.a.a.c.a(icon, progress, progress);
                                iconPreview.setImageBitmap(ic);
                                LauncherUtils.setIconSize(context, progress);
                            }
                        }

                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });

                    layout.addView(iconPreview);
                    layout.addView(seekBar);

                    builder.setTitle(getResources().getString(R.string.icon_size));
                    builder.setView(layout);
                    // OK has nothing left to store, because the listener already saved each
                    // change.
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    // The neutral button stores -1, the no-custom-size value checked above, so the
                    // next time the dialog opens the bar starts at the icon's own width.
                    builder.setNeutralButton(getResources().getString(R.string.neutral), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LauncherUtils.setIconSize(context,-1);
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    return true;
                }
            });

            final Preference allowShowCount = findPreference("pref_allowNotificationCount");

            // A true allow_notification_count resource hides the badge-count toggle; otherwise its
            // default is true.
            if (getResources().getBoolean(R.bool.allow_notification_count)) {
                getPreferenceScreen().removePreference(allowShowCount);
            } else {
                allowShowCount.setDefaultValue(true);
            }

            final Preference allowNightMode = findPreference("pref_allowNightMode");

            // The night-mode toggle follows the same rule. Its stored value is what onCreate reads
            // when it sets the default night mode.
            if (getResources().getBoolean(R.bool.allow_night_mode)) {
                getPreferenceScreen().removePreference(allowNightMode);
            } else {
                allowNightMode.setDefaultValue(true);
            }

            Preference drawerBg = findPreference("pref_drawerBackground");

            // Color picker for the app drawer background: it opens at white when -1 is stored and
            // stores the selection on OK.
            drawerBg.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    int tmpColor = LauncherUtils.getDrawerBackgroundColor(activity.getApplicationContext());

                    if (tmpColor == -1) {
                        tmpColor = Color.WHITE;
                    }

                    ColorPickerDialogBuilder.with(context, dialogThemeRes).setTitle(getString(R.string.choose_color)).initialColor(tmpColor).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    }).setPositiveButton(getString(R.string.ok), new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            LauncherUtils.setDrawerBackgroundColor(activity.getApplicationContext(), selectedColor);
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).build().show();
                    return true;
                }
            });

            Preference lockScreenWallpaper = findPreference("pref_lock_screen_wallpaper");

            // Opens LockSettingActivity, using the hosting activity as the starting context.
            lockScreenWallpaper.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(new Intent(activity, LockSettingActivity.class));
                    return true;
                }
            });

            // pro is looked up and given its icon before its category is removed from the screen
            // on the next lines.
            final Preference pro = findPreference("pref_pro");
            pro.setIcon(R.mipmap.ic_launcher_home);
            Preference category = findPreference("category_pro");
            getPreferenceScreen().removePreference(category);

            final Preference proHomeKey = findPreference("pref_proHomeKey");
            final Preference proHomeLongKey = findPreference("pref_proHomeLongKey");

            // The home-key summaries follow the gesture rule: a null label keeps the XML summary,
            // and otherwise the shared prefix and the label are shown.
            if (LauncherUtils.getHomeKeyLabel(activity.getApplicationContext()) != null) {
                proHomeKey.setSummary(getString(R.string.choose_double_tap_summary) + ": " + LauncherUtils.getHomeKeyLabel(activity.getApplicationContext()));
            }
            if (LauncherUtils.getHomeLongKeyLabel(activity.getApplicationContext()) != null) {
                proHomeLongKey.setSummary(getString(R.string.choose_double_tap_summary) + ": " + LauncherUtils.getHomeLongKeyLabel(activity.getApplicationContext()));
            }

            // Shows the pro dialog only while pro is locked; when it is unlocked, this handler
            // does nothing else.
            proHomeKey.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (!LauncherUtils.isProUnlocked(context)) {
                        LauncherUtils.showProDialog(context);
                    }
                    return true;
                }
            });

            // Same unlock check for a long press on the home key.
            proHomeLongKey.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (!LauncherUtils.isProUnlocked(context)) {
                        LauncherUtils.showProDialog(context);
                    }
                    return true;
                }
            });
        }

        /**
         * Unregisters the rotation observer first, so no callback reaches a fragment being torn
         * down. It then finishes the Launcher and starts it again with its own intent, flagged for
         * no animation, so the launcher restarts once settings close.
         */
        @Override
        public void onDestroy() {
            if (rotationObserver != null) {
                getActivity().getContentResolver().unregisterContentObserver(rotationObserver);
                rotationObserver = null;
            }
            // Launcher.getLauncher() is dereferenced without a check, so a launcher instance must
            // exist whenever this screen is destroyed.
            Intent i = Launcher.getLauncher().getIntent();
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Launcher.getLauncher().finish();
            // The Launcher's intent is read before finish() and started afterwards, which brings
            // up a new launcher instance.
            startActivity(i);

            super.onDestroy();
        }

        /**
         * Two masked fields. OK stores a hash when both fields match, and Cancel does nothing. It
         * is static and stateless, so the click handlers and onActivityResult can all call it.
         */
        public static void showPasswordSetupDialog(int dialogThemeRes, final Context context){
            AlertDialog.Builder builder = new AlertDialog.Builder(context, dialogThemeRes);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);

            layout.setPadding(100, 50, 100, 100);

            final EditText password = new EditText(context);
            password.setHint(context.getResources().getString(R.string.dialog_password));
            // The password variation masks the typed characters in both fields.
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // mutate() gives this field's background its own drawable state, so the tint does not
            // spread to other views sharing that drawable.
            password.getBackground().mutate().setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            layout.addView(password);

            // The confirmation field uses the same hint and tint as the first field.
            final EditText confirmPassword = new EditText(context);
            confirmPassword.setHint(context.getResources().getString(R.string.dialog_password));
            confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPassword.getBackground().mutate().setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            layout.addView(confirmPassword);

            builder.setTitle(context.getResources().getString(R.string.dialog_password_title));
            builder.setView(layout);
            builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if(password.getText() != null && confirmPassword.getText() != null) {
                        // Exact string comparison. Two empty fields count as equal, so the hash of
                        // an empty string is stored.
                        if (password.getText().toString().equals(confirmPassword.getText().toString())){
                            // Stored in a separate preference file, pref_passwordSaved, under the
                            // key password, as the output of LauncherUtils.hashPassword rather
                            // than the typed text. apply() writes in the background.
                            SharedPreferences password_ = context.getSharedPreferences("pref_passwordSaved", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = password_.edit();
                            edit.putString("password", LauncherUtils.hashPassword(password.getText().toString()));
                            edit.apply();
                        }else{
                            // A mismatch closes the dialog with only a toast; nothing is stored
                            // and setup must be opened again.
                            Toast.makeText(context, context.getString(R.string.password_mismatch), Toast.LENGTH_LONG).show();
                        }
                    }
                }});
            builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }});
            builder.show();
        }

        /**
         * Multi-choice list over appLabels, starting from appChecked. Each toggle is stored at
         * once by index, and OK and Cancel both just close, so Cancel does not undo toggles made
         * while the dialog was open.
         */
        public static void showFingerprintAppChooser(final Context context, int dialogThemeRes, final ArrayList<AppInfo> appList, final CharSequence[] appLabels, final boolean[] appChecked){

            android.app.AlertDialog.Builder chooseAppDialog =
                    new android.app.AlertDialog.Builder(context, dialogThemeRes).setTitle(context.getString(R.string.select_apps))
                            .setMultiChoiceItems(appLabels, appChecked,
                                    new android.content.DialogInterface.OnMultiChoiceClickListener() {
                                        public void onClick(android.content.DialogInterface dialog, int which,
                                                            boolean isChecked) {
                                            // Only the pass where i == which does anything, so
                                            // each toggle affects one position. Checking row 3
                                            // stores the title, package and class of
                                            // appList.get(3) with index 3, and unchecking row 3
                                            // removes index 3.
                                            for (int i = 0; i < appList.size(); i++) {
                                                if(i == which && isChecked) {
                                                    // appLabels was built from this same appList order,
                                                    // so which picks matching entries in both.
                                                    CharSequence pName = appLabels[which];
                                                    String pkgName = appList.get(i).componentName.getPackageName();
                                                    String pkgClassName = appList.get(i).componentName.getClassName();
                                                    LauncherUtils.addFingerprintApp(context, pName, pkgName, pkgClassName, i);
                                                }else if(i == which && !isChecked){
                                                    LauncherUtils.removeFingerprintApp(context, i);
                                                }
                                            }
                                        }
                                    })
                            .setPositiveButton(context.getString(R.string.ok),
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(android.content.DialogInterface dialog,
                                                            int which) {
                                        }
                                    })
                            .setNegativeButton(context.getString(R.string.cancel),
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(android.content.DialogInterface dialog,
                                                            int which) {
                                        }
                                    });
            AlertDialog chooseApp = chooseAppDialog.create();
            chooseApp.show();
        }

        /**
         * Password version of the chooser, with the same shape. Toggles go to addPasswordApp and
         * removePasswordApp by index and are not undone by Cancel.
         */
        public static void showPasswordAppChooser(final Context context, int dialogThemeRes, final ArrayList<AppInfo> appList, final CharSequence[] appLabels, final boolean[] appChecked){

            android.app.AlertDialog.Builder chooseAppDialog =
                    new android.app.AlertDialog.Builder(context, dialogThemeRes).setTitle(context.getString(R.string.select_apps))
                            .setMultiChoiceItems(appLabels, appChecked,
                                    new android.content.DialogInterface.OnMultiChoiceClickListener() {
                                        public void onClick(android.content.DialogInterface dialog, int which,
                                                            boolean isChecked) {
                                            // As in the fingerprint chooser, only position which
                                            // is touched: a check adds that app's title, package
                                            // and class, and an uncheck removes its index.
                                            for (int i = 0; i < appList.size(); i++) {
                                                if(i == which && isChecked) {
                                                    CharSequence pName = appLabels[which];
                                                    String pkgName = appList.get(i).componentName.getPackageName();
                                                    String pkgClassName = appList.get(i).componentName.getClassName();
                                                    LauncherUtils.addPasswordApp(context, pName, pkgName, pkgClassName, i);
                                                }else if(i == which && !isChecked){
                                                    LauncherUtils.removePasswordApp(context, i);
                                                }
                                            }
                                        }
                                    })
                            .setPositiveButton(context.getString(R.string.ok),
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(android.content.DialogInterface dialog,
                                                            int which) {
                                        }
                                    })
                            .setNegativeButton(context.getString(R.string.cancel),
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(android.content.DialogInterface dialog,
                                                            int which) {
                                        }
                                    });
            AlertDialog chooseApp = chooseAppDialog.create();
            chooseApp.show();
        }

        /**
         * Keeps one preference in step with the system auto-rotate setting, updating its enabled
         * state and its summary.
         */
        private static class RotationObserver extends ContentObserver {

            private final ContentResolver resolver;
            private final Preference preference;

            public RotationObserver(Preference preference, ContentResolver resolver) {
                // new Handler() binds to the current thread's looper. It is constructed in
                // onCreate on the main thread, so onChange runs there and can update the
                // preference.
                super(new Handler());
                this.preference = preference;
                this.resolver = resolver;
            }

            @Override
            public void onChange(boolean selfChange) {
                // A missing setting defaults to 1 and counts as auto-rotate on. Any other value
                // disables the entry and switches its summary to the blocked text.
                boolean enabled = Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1) == 1;
                preference.setEnabled(enabled);
                preference.setSummary(enabled ? R.string.allow_rotation_desc : R.string.allow_rotation_blocked_desc);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the fragment in the activity's root content container, replacing whatever was
        // there.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment()).commit();
    }
}
