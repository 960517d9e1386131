/*
 * Runs the lock-screen settings screen: it reads stored settings from Prefs into its fields and
 * switch images, and writes them back when a switch is tapped and again in onPause. All taps
 * arrive at the single onClick. Some actions first pass through PermissionHelper (overlay, storage
 * or write-settings permission) and an interstitial ad, and then run as a Runnable. A passcode
 * dialog is created once and reused; it asks for the old pin, then a new pin, then a confirmation,
 * and stores the hash in Prefs. The class also listens to the Tray preference store, so that a
 * change to the background keys repaints the screen.
 */
package com.dev.boltlockscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.ads.AdView;
import com.ngocbeo1121.iospasscode.IOSPasscodeView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.List;

/**
 * The static instance field holds the live activity from onCreate until onDestroy. The boolean
 * fields mirror Prefs while the screen is open and are written back in onPause.
 */
public class LockSettingActivity
        extends Activity
        implements View.OnClickListener, net.grandcentrix.tray.core.OnTrayPreferenceChangeListener {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no settings
     * screen exists.
     */
    private static LockSettingActivity instance;
    private ImageButton rateButton;
    private ImageButton settingsButton;
    private ImageButton shareButton;
    /**
     * Becomes true once the old pin has been matched in the current dialog session;
     * showPasscodeDialog resets it.
     */
    private boolean passcodeVerified;
    /**
     * Holds the first entry of a new pin until the confirmation entry is compared with it; null or
     * empty means the next entry is the first one.
     */
    private String newPasscode;
    /**
     * Built lazily by ensurePasscodeDialog and kept for the life of the activity, so its listeners
     * are attached only once.
     */
    private Dialog passcodeDialog;
    /**
     * Built on the first back press and reused later, so the title and message passed on later
     * calls are ignored.
     */
    private AlertDialog exitDialog;

    Button changePinButton;
    Button themeButton;
    Button themeGalaxyButton;
    Button rateAppButton;
    Button screenTimeoutButton;
    Button unlockTipButton;
    Button disableSecurityButton;

    ImageView lockscreenSwitch;
    ImageView lockSoundSwitch;
    ImageView lockVibrationSwitch;
    ImageView timeFormatSwitch;
    ImageView passcodeSwitch;
    ImageView statusBarSwitch;
    ImageView freeMemorySwitch;

    /**
     * Last known on/off state of the lock-screen service; onPause persists it and onResume may
     * force it off.
     */
    boolean lockscreenEnabled;
    boolean soundEnabled;
    boolean vibrationEnabled;
    boolean timeFormatEnabled;

    EditText timeoutEditText;
    EditText unlockTipEditText;
    String unlockTip;
    RelativeLayout previewLayout;
    Button downloadAppButton;

    /**
     * Tracks the passcode switch; the dismiss listener of the passcode dialog and loadSettingsUi
     * keep it in step with Prefs.
     */
    boolean passcodeEnabled = false;

    String defaultThemeName = "lockscreen1";
    /**
     * Nothing in this class assigns it after this line, so the ad-first paths in onClick are the
     * ones that run.
     */
    private boolean adsEnabled = true;
    /**
     * Set just before the preview service starts and consumed by finishIfNotPreview, so that
     * opening a preview does not finish this screen.
     */
    private boolean skipFinish = false;

    /**
     * Builds a full-screen dialog around the passcode view and returns null when the activity is
     * null. It is not cancelable, so the back key does not close it and only the toolbar back
     * arrow or the callback can dismiss it. The caller supplies the callback that handles entries.
     */
    public static Dialog createPasscodeDialog(Activity activity,
                                              com.ngocbeo1121.iospasscode.a_2 callback) {
        if (activity != null) {
            Dialog passcodeDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            passcodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            passcodeDialog.setContentView(R.layout.set_passcode_layout);

            passcodeDialog.setCancelable(false);
            IOSPasscodeView passcodeView = (IOSPasscodeView) passcodeDialog.findViewById(R.id.passcodeView);
            ImageView backBtn = (ImageView) passcodeDialog.findViewById(R.id.iv_toolbar_back);
            // The back arrow is hidden by default in the layout's toolbar. Making it visible gives
            // the user the only manual way out of the non-cancelable dialog.
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    passcodeDialog.dismiss();
                }
            });
            passcodeView.setEnterPasscodeSmallText("");
            passcodeView.setEnterPasscodeText("Enter Pin Code");
            passcodeView.g();
            passcodeView.setCallback(callback);
            return passcodeDialog;
        }
        return null;
    }

    public static LockSettingActivity getInstance() {
        return instance;
    }

    /**
     * Asks the PackageManager whether any installed app resolves a market: search URI. If one
     * does, the market URI is returned; otherwise the https web address for the same publisher is
     * returned, so the ACTION_VIEW in onClick still has a target.
     */
    private String buildDeveloperUrl(Activity context, String dev) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        Uri uri = Uri.parse("market://search?q=pub:" + dev);
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
        ComponentName info = intent.resolveActivity(pm);
        return info != null ? "market://search?q=pub:" + dev
                : "https://play.google.com/store/apps/developer?id=" + dev;
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns lowercase hex, two
     * characters per byte, which gives 32 characters for the 16-byte digest. It returns an empty
     * string only if the runtime lacks the algorithm.
     */
    public static final String md5Hex(String message) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(message.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            byte[] bytes = messageDigest;
            int length = messageDigest.length;

            for (int index = 0; index < length; ++index) {
                byte md = bytes[index];
                String h;
                // Masking with 255 turns a signed byte into 0..255 before formatting. For example,
                // byte -1 gives 255 and "ff", and byte 10 gives "a", which the loop pads to "0a"
                // so every byte takes exactly two characters.
                for (h = Integer.toHexString(255 & md); h.length() < 2; h = "0" + h) {
                    ;
                }

                hexString.append(h);
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Tries the market: details URI first; if starting it throws, for example because no app
     * handles it, the http details page is tried. A failure of the second attempt is swallowed, so
     * the call never throws.
     */
    public static void openPlayStore(Context ctx, String packageName) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            // FLAG_ACTIVITY_NEW_TASK is required because callers pass the application context,
            // which cannot start an activity without it.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(i);
        } catch (Throwable e) {
            try {
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(in);
            } catch (Throwable ignored) {

            }
        }
    }

    private void showConfirmDialog(String Title, String Message) {

        // The dialog is built only once. Later calls just show it again, provided it is not
        // already showing.
        if (exitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LockSettingActivity.this);
            builder.setTitle(Title);

            builder.setMessage(Message).setCancelable(
                    false).setPositiveButton("Yes ! I am sure.",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                finish();
                            } catch (Exception e) {
                            }
                        }

                    });
            builder.setNegativeButton("No!",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            // The neutral button gets a null listener here and a real one in onShow. A listener
            // set through getButton replaces the builder's default handling, so tapping "More"
            // opens the store page without closing the dialog.
            builder.setNeutralButton("More", null);
            exitDialog = builder.create();
            // getButton returns a button only after the dialog has been shown, which is why the
            // listener is attached inside onShow rather than right after create.
            exitDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button button = exitDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            openPlayStore(getApplicationContext(), getPackageName());
                            overridePendingTransition(R.anim.animation, R.anim.animation2);
                        }
                    });
                }
            });
        }

        if (exitDialog != null && !exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    /**
     * Maps each changed Tray item to a "key: value" string for logging. As a side effect, it
     * reloads the background images when a key equals imageid or ImagePath, ignoring case. The
     * Observable is built from an in-memory collection, so toBlocking().single() returns at once
     * with the one list toList produces.
     */
    private List<String> formatTrayEntries(Collection<net.grandcentrix.tray.core.TrayItem> entries) {

        return rx.Observable.from(entries).map(new rx.functions.Func1<net.grandcentrix.tray.core.TrayItem, String>() {
            @Override
            public String call(net.grandcentrix.tray.core.TrayItem entry) {
                String key = entry.key();
                // This is the hook that repaints the screen after a new theme image id or gallery
                // path is saved in the store.
                if (key.equalsIgnoreCase("imageid") || key.equalsIgnoreCase("ImagePath")) {
                    loadBackgroundImages();
                }
                return "key: '" + key + "' value '" + entry.value() + "'";
            }
        }).toList().toBlocking().single();
    }

    /**
     * Called by the Tray store registered in onCreate. The log call is what drives
     * formatTrayEntries and therefore the background reload.
     */
    @Override
    public void onTrayPreferenceChanged(Collection<net.grandcentrix.tray.core.TrayItem> collection) {
        Log.d("tray", "read in main process: changed " + formatTrayEntries(collection));
    }

    /**
     * One call consumes the skipFinish flag. The first call after a preview start keeps the
     * activity open, and any later call finishes it.
     */
    public void finishIfNotPreview() {
        if (!skipFinish) {
            finish();
        }
        skipFinish = false;
    }

    /**
     * Request code 1 is the one onActivityResult treats as a gallery pick; any other code is
     * forwarded to PermissionHelper.
     */
    private void pickImageFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, 1);
    }

    /**
     * Requires ensurePasscodeDialog to have run first, because it reads the view from
     * passcodeDialog. Clearing newPasscode and passcodeVerified restarts the flow for each
     * session. The prompt asks for the old pin only when a passcode is already stored.
     */
    private void showPasscodeDialog() {
        newPasscode = null;
        passcodeVerified = false;
        IOSPasscodeView passcodeView = (IOSPasscodeView) passcodeDialog.findViewById(R.id.passcodeView);
        passcodeView.setEnterPasscodeSmallText("");
        if (TextUtils.isEmpty(Prefs.getPasscode())) {
            passcodeView.setEnterPasscodeText("Enter New Pin Code");
        } else {
            passcodeView.setEnterPasscodeText("Enter Old Pin Code");
        }
        passcodeDialog.show();
    }

    /**
     * Creates the dialog on first use only. The callback implements the old-pin, new-pin and
     * confirm sequence, and the dismiss listener resyncs the passcode switch with Prefs however
     * the dialog was closed.
     */
    private void ensurePasscodeDialog() {
        if (passcodeDialog == null) {
            passcodeDialog = createPasscodeDialog(this, new com.ngocbeo1121.iospasscode.a_2() {
                @Override
                public void b(IOSPasscodeView passcodeView) {

                }

                @Override
                public void c(IOSPasscodeView passcodeView) {

                }

                // The stored passcode is a double MD5 hash of the entered pin.
                @Override
                public boolean a(IOSPasscodeView passcodeView) {
                    // With no stored passcode, or once the old pin is verified, entries go to the
                    // new-pin sequence. Otherwise the entry is hashed twice and compared with the
                    // stored value. A match sets passcodeVerified and switches the prompt; a
                    // mismatch shows a toast and the user can retry. This override returns false
                    // on every path.
                    String passcode = Prefs.getPasscode();
                    if (TextUtils.isEmpty(passcode) || passcodeVerified) {
                        handlePasscodeEntry(passcodeView);
                    } else {
                        if (md5Hex(md5Hex(passcodeView.getPasscode())).equals(passcode)) {
                            passcodeVerified = true;

                            passcodeView.setEnterPasscodeText("Enter New Pin Code");
                        } else {
                            Toast.makeText(getApplicationContext(), "Wrong pass code, please try again!",
                                    Toast.LENGTH_SHORT).show();
                        }
                        passcodeView.e();
                    }
                    return false;
                }

                // Uses two entries. The first one is kept in newPasscode and the prompt changes to
                // confirm. The second is compared with it ignoring case: on a match the dialog
                // closes and the double hash is stored; on a mismatch newPasscode is kept, so the
                // user only re-enters the confirmation.
                private void handlePasscodeEntry(IOSPasscodeView passcodeView) {
                    if (TextUtils.isEmpty(newPasscode)) {
                        newPasscode = passcodeView.getPasscode();
                        passcodeView.e();
                        passcodeView.setEnterPasscodeSmallText("");
                        passcodeView.setEnterPasscodeText("Enter Confirm Pin Code");
                    } else if (newPasscode.equalsIgnoreCase(passcodeView.getPasscode())) {
                        passcodeView.e();
                        passcodeDialog.dismiss();
                        // Only the double hash is saved, never the raw pin, and the old-pin check
                        // above compares against it in the same form.
                        String passcode = md5Hex(md5Hex(newPasscode));
                        Prefs.setSetPasscode(true);
                        Prefs.setPasscode(passcode);
                        Toast.makeText(getApplicationContext(), "Set passcode successfully",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Pass code not match, please try again!",
                                Toast.LENGTH_SHORT).show();
                        passcodeView.e();
                    }
                }

                @Override
                public void a(IOSPasscodeView passcodeView, int number, boolean del) {

                }
            });
            // Sets the switch image, passcodeEnabled and the set-passcode flag from whether a
            // stored passcode exists. Closing with the back arrow before a pin is saved therefore
            // leaves the switch off.
            passcodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (TextUtils.isEmpty(Prefs.getPasscode())) {
                        Prefs.setSetPasscode(false);
                        passcodeSwitch.setImageResource(R.drawable.switch_off);
                        passcodeEnabled = false;
                    } else {
                        Prefs.setSetPasscode(true);
                        passcodeSwitch.setImageResource(R.drawable.switch_on);
                        passcodeEnabled = true;
                    }
                }
            });
            // Runs here so the freshly created dialog also gets the current background image.
            loadBackgroundImages();
        }
    }

    void onShowStorageRationale(permissions.dispatcher.PermissionRequest permissionCallback) {
        permissionCallback.proceed();
    }

    void runIfPresent(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    void showPermissionDialog(final permissions.dispatcher.PermissionRequest permissionCallback) {
        new AlertDialog.Builder(this).setTitle(R.string.app_name)
                .setMessage(getString(R.string.ask_permission,
                        getString(R.string.app_name)))
                .setPositiveButton(R.string.allow_permission, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        permissionCallback.proceed();
                    }
                }).setNegativeButton(R.string.deny_permission, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                permissionCallback.cancel();
            }
        }).show();
    }

    void runSafely(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Pushes the stored settings into the fields and views. It must run after onCreate has looked
     * up the views. It also starts or stops MyService to match the stored lock-screen flag.
     */
    public void loadSettingsUi() {

        // A set-passcode flag without a stored passcode is cleared first, so the switch never
        // shows on while no pin exists.
        if (TextUtils.isEmpty(Prefs.getPasscode())) {
            Prefs.setSetPasscode(false);
        }
        if (!Prefs.isSetPasscode()) {
            passcodeSwitch.setImageResource(R.drawable.switch_off);
            passcodeEnabled = false;
        } else {
            passcodeSwitch.setImageResource(R.drawable.switch_on);
            passcodeEnabled = true;
        }

        lockscreenEnabled = Prefs.isLockscreen();
        unlockTip = Prefs.getName();
        unlockTipEditText.setText(unlockTip);

        Intent lockscreen = new Intent(this, MyService.class);
        if (lockscreenEnabled) {
            lockscreenSwitch.setImageResource(R.drawable.switch_on);
            startService(lockscreen);
        } else {
            lockscreenSwitch.setImageResource(R.drawable.switch_off);
            stopService(lockscreen);
        }

        soundEnabled = Prefs.isScreenSound();
        vibrationEnabled = Prefs.isVibrate();
        timeFormatEnabled = Prefs.isTimeFormat();

        // For sound and vibration only the off image is set here, so the on state relies on the
        // image the layout already shows.
        if (!soundEnabled) {
            lockSoundSwitch.setImageResource(R.drawable.switch_off);
        }

        if (!vibrationEnabled) {
            lockVibrationSwitch.setImageResource(R.drawable.switch_off);
        }

        if (!timeFormatEnabled) {
            timeFormatSwitch.setImageResource(R.drawable.switch_off);
        } else {
            Prefs.setTimeFormat(true);
        }
        timeoutEditText.setText(Prefs.getTimeout());
        if (Prefs.isStatusbar()) {
            statusBarSwitch.setImageResource(R.drawable.switch_on);
        } else {
            statusBarSwitch.setImageResource(R.drawable.switch_off);
        }
        if (Prefs.isAutoFreeMemory()) {
            freeMemorySwitch.setImageResource(R.drawable.switch_on);
        } else {
            freeMemorySwitch.setImageResource(R.drawable.switch_off);
        }
    }

    /**
     * PermissionHelper runs the runnable once the write-settings permission is available; the
     * screen-timeout save uses this.
     */
    void runWithPermission(Runnable runnable) {
        PermissionHelper.requestWriteSettings(this, runnable);
    }

    void showPermissionDeniedToast() {
        Toast.makeText(getApplicationContext(), getString(R.string.not_grant_permission),
                Toast.LENGTH_SHORT).show();
    }

    void showPermissionNeededToast() {
        Toast.makeText(getApplicationContext(), getString(R.string.not_grant_permission),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the background from a stored drawable resource id, from a stored file path, or from
     * both. Each load sets the same background on this screen and, when it exists, on the passcode
     * dialog. If both values are set, the load that finishes last wins; onActivityResult clears
     * the id when a gallery path is saved so that only one applies.
     */
    public void loadBackgroundImages() {
        String imageID = Prefs.getImageId();
        if (!TextUtils.isEmpty(imageID)) {
            ImageLoader.getInstance().loadImage("drawable://" + Integer.valueOf(imageID), new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    View mainLayout = findViewById(R.id.lock_setting);
                    if (mainLayout != null) {
                        mainLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), loadedImage));
                    }
                    if (passcodeDialog != null) {
                        View passcodeView = passcodeDialog.findViewById(R.id.passcode);
                        if (passcodeView != null) {
                            passcodeView.setBackgroundDrawable(new BitmapDrawable(getResources(), loadedImage));
                        }
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                }
            });
        }
        // The gallery path is loaded through a file URI with the same completion handling as the
        // resource branch.
        String path = Prefs.getImagePath();
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.getInstance().loadImage("file:///" + path, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    View mainLayout = findViewById(R.id.lock_setting);
                    if (mainLayout != null) {
                        mainLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), loadedImage));
                    }
                    if (passcodeDialog != null) {
                        View passcodeView = passcodeDialog.findViewById(R.id.passcode);
                        if (passcodeView != null) {
                            passcodeView.setBackgroundDrawable(new BitmapDrawable(getResources(), loadedImage));
                        }
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                }
            });
        }
    }

    /**
     * For request code 1 with RESULT_OK and data present, the picked image's file path is read
     * from the MediaStore DATA column and saved. Anything else, including a cancelled pick, is
     * passed to PermissionHelper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePath, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePath[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                // Saving the path and clearing the image id makes the gallery image replace any
                // theme image. The Tray listener reloads the background when the store reports
                // this change.
                Prefs.setImagePath(picturePath);
                Prefs.setImageId(null);
            } else if (cursor != null) {
                cursor.close();
            }
        } else {
            PermissionHelper.onActivityResult(this, requestCode);
        }
    }

    /**
     * The back key never finishes the activity directly; it only shows the confirmation dialog,
     * whose positive button calls finish.
     */
    @Override
    public void onBackPressed() {
        LockSettingActivity.this.showConfirmDialog("Confirm Exit", "Are you want sure exit?");
    }

    /**
     * Each view is tested in its own if, not an else-if chain, so exactly one branch matches a
     * tap. Most branches compare view ids and a few compare references. Actions that need a
     * permission or an ad run later from a Runnable, not inside this call.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == rateButton.getId()) {
            String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        }

        if (v.getId() == settingsButton.getId()) {
            openPlayStore(this, getPackageName());
            overridePendingTransition(R.anim.animation, R.anim.animation2);
        }
        // The toggle runs only after PermissionHelper has the overlay permission. Prefs gets the
        // inverse of the current field first, and then the field, the image and the service are
        // flipped to match.
        if (v.getId() == lockscreenSwitch.getId()) {
            PermissionHelper.requestOverlayPermission(this, new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(LockSettingActivity.this, MyService.class);
                    Prefs.setLockscreen(!lockscreenEnabled);
                    if (lockscreenEnabled) {
                        lockscreenSwitch.setImageResource(R.drawable.switch_off);
                        lockscreenEnabled = false;
                        stopService(intent);
                    } else {
                        lockscreenEnabled = true;
                        lockscreenSwitch.setImageResource(R.drawable.switch_on);
                        startService(intent);
                    }
                }
            });

        }


        // Opens the system security settings. Any exception, such as no activity handling the
        // action, is only logged.
        if (v.getId() == disableSecurityButton.getId()) {

            try {
                startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), 0);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // The dialog must exist before showPasscodeDialog reads its view, hence this order.
        if (v.getId() == changePinButton.getId()) {
            ensurePasscodeDialog();
            showPasscodeDialog();
        }

        if (v.getId() == themeButton.getId()) {
            Intent theme = new Intent(this, ThemeActivity.class);
            startActivity(theme);
            overridePendingTransition(R.anim.animation, R.anim.animation2);
        }
        // With ads enabled, the gallery opens only after the storage permission is granted and the
        // interstitial has run its callback. Without ads, the gallery opens directly.
        if (v.getId() == themeGalaxyButton.getId()) {
            final Runnable pickImage = new Runnable() {
                @Override
                public void run() {
                    pickImageFromGallery();
                }
            };
            if (adsEnabled) {
                PermissionHelper.requestStoragePermission(this, new Runnable() {
                    @Override
                    public void run() {
                        InterstitialAdManager.getInstance().showAd(pickImage);
                    }
                });
            } else {
                pickImage.run();
            }
        }
        // Sound, vibration and time-format toggles flip the field, the image and Prefs together.
        // onPause also writes the fields, so both writes agree.
        if (v.getId() == lockSoundSwitch.getId()) {
            if (adsEnabled) {
                InterstitialAdManager.getInstance().showAd(null);
            }

            if (soundEnabled) {
                soundEnabled = false;
                lockSoundSwitch.setImageResource(R.drawable.switch_off);
                Prefs.setScreenSound(false);
            } else {
                soundEnabled = true;
                lockSoundSwitch.setImageResource(R.drawable.switch_on);
                Prefs.setScreenSound(true);
            }
        }
        if (v.getId() == lockVibrationSwitch.getId()) {
            if (adsEnabled) {
                InterstitialAdManager.getInstance().showAd(null);
            }
            if (vibrationEnabled) {
                vibrationEnabled = false;
                lockVibrationSwitch.setImageResource(R.drawable.switch_off);
                Prefs.setVibrate(false);

            } else {
                vibrationEnabled = true;
                lockVibrationSwitch.setImageResource(R.drawable.switch_on);
                Prefs.setVibrate(true);

            }
        }
        if (v.getId() == timeFormatSwitch.getId()) {
            if (adsEnabled) {
                InterstitialAdManager.getInstance().showAd(null);
            }
            if (timeFormatEnabled) {
                timeFormatEnabled = false;
                timeFormatSwitch.setImageResource(R.drawable.switch_off);
                Prefs.setTimeFormat(false);
            } else {
                timeFormatEnabled = true;
                timeFormatSwitch.setImageResource(R.drawable.switch_on);
                Prefs.setTimeFormat(true);
            }
        }

        // Status bar and free-memory toggles read the current value from Prefs rather than from a
        // field, so they cannot drift from the store.
        if (v.getId() == statusBarSwitch.getId()) {

            if (Prefs.isStatusbar()) {
                statusBarSwitch.setImageResource(R.drawable.switch_off);
                Prefs.setStatusbar(false);

            } else {
                statusBarSwitch.setImageResource(R.drawable.switch_on);
                Prefs.setStatusbar(true);
            }
        }
        if (v.getId() == freeMemorySwitch.getId()) {

            if (Prefs.isAutoFreeMemory()) {
                freeMemorySwitch.setImageResource(R.drawable.switch_off);
                Prefs.setAutoFreeMemory(false);
            } else {
                freeMemorySwitch.setImageResource(R.drawable.switch_on);
                Prefs.setAutoFreeMemory(true);
            }
        }

        // The text is taken as seconds and written to the system screen-off timeout in
        // milliseconds; for example, "30" becomes 30000. An empty or non-numeric entry shows the
        // failure toast and saves nothing.
        if (v.getId() == screenTimeoutButton.getId()) {
            String timeout = timeoutEditText.getText().toString();
            if (timeout.length() > 0) {
                try {
                    // Values above 2147483 parse, but their product with 1000 overflows int. Prefs
                    // keeps the entered text even if the write-settings permission is later
                    // refused.
                    final int timeout_int = Integer.parseInt(timeout);
                    Prefs.setTimeout(timeout);
                    // the system setting needs the write-settings permission, asked for first
                    runWithPermission(new Runnable() {
                        @Override
                        public void run() {
                            android.provider.Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout_int * 1000);
                            Toast.makeText(LockSettingActivity.this, "save successfully", Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "Can't save. Try again !!", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "Can't save. Try again !!", Toast.LENGTH_LONG).show();
            }
        }

        // An empty tip is rejected; any other text is saved as the unlock tip.
        if (v.getId() == unlockTipButton.getId()) {
            String tip = unlockTipEditText.getText().toString();
            if (tip.length() > 0) {
                Prefs.setName(tip);
                Toast.makeText(this, "save successfully", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Can't save. Try again !!", Toast.LENGTH_LONG).show();
            }
        }

        // buildDeveloperUrl picks the market or web form depending on whether the device can
        // handle market URIs.
        if (v.getId() == rateAppButton.getId()) {
            String url = buildDeveloperUrl(this, "ExampleStudio");
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        }


        if (v == downloadAppButton) {
            LockSettingActivity.openPlayStore(this, "com.example.game.miniclassic");
        }
        // After the overlay permission, and the ad when ads are on, this sets skipFinish and
        // starts the lock-screen view service with the "preview" category. This lets
        // finishIfNotPreview keep this screen open during the preview.
        if (v == previewLayout) {
            PermissionHelper.requestOverlayPermission(LockSettingActivity.this, new Runnable() {
                @Override
                public void run() {
                    final Runnable startPreviewService = new Runnable() {
                        @Override
                        public void run() {
                            skipFinish = true;
                            Intent intent = new Intent(LockSettingActivity.this, LockscreenViewService.class);
                            intent.addCategory("preview");
                            startService(intent);
                        }
                    };
                    if (adsEnabled) {
                        InterstitialAdManager.getInstance().showAd(startPreviewService);
                    } else {
                        startPreviewService.run();
                    }

                }
            });
        }

        // Turning the switch on asks for a new pin only when none is stored, and the dialog's
        // dismiss listener then sets the image. Turning it off clears both the flag and the stored
        // passcode, so the next enable starts from a new pin.
        if (v == passcodeSwitch) {
            if (!passcodeEnabled) {
                passcodeEnabled = true;
                if (TextUtils.isEmpty(Prefs.getPasscode())) {
                    ensurePasscodeDialog();
                    showPasscodeDialog();
                }
                Toast.makeText(this, "Enable Passcode", Toast.LENGTH_SHORT).show();
            } else {
                passcodeEnabled = false;
                passcodeSwitch.setImageResource(R.drawable.switch_off);
                Prefs.setSetPasscode(false);
                Prefs.setPasscode(null);
                Toast.makeText(this, "Disable Passcode", Toast.LENGTH_SHORT).show();
            }
        }
        if (v == shareButton) {
            openPlayStore(getApplicationContext(), getPackageName());
        }

    }

    /**
     * The window feature must be requested before setContentView. The background load starts
     * before the view lookups because it only touches views when the image finishes loading. The
     * views are looked up, then listeners are attached, then loadSettingsUi runs on the found
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        instance = LockSettingActivity.this;
        setContentView(R.layout.lock_screen);
        loadBackgroundImages();
        // The ad view stays in whatever visibility the layout gives it until an ad loads, and then
        // it is made visible.
        if (adsEnabled) {
            final AdView adView = (AdView) findViewById(R.id.adView2);
            adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
        disableSecurityButton = (Button) findViewById(R.id.btnDisableSystemSecurity);
        changePinButton = (Button) findViewById(R.id.btnChangePin);
        themeButton = (Button) findViewById(R.id.btnTheme);
        lockscreenSwitch = (ImageView) findViewById(R.id.enable_lockscreen);
        themeGalaxyButton = (Button) findViewById(R.id.btnThemeGalaxy);
        lockSoundSwitch = (ImageView) findViewById(R.id.lock_sound);
        lockVibrationSwitch = (ImageView) findViewById(R.id.lock_vibration);
        rateAppButton = (Button) findViewById(R.id.rate_app);
        screenTimeoutButton = (Button) findViewById(R.id.change_screen_timeout);
        timeoutEditText = (EditText) findViewById(R.id.time_timeout);
        timeFormatSwitch = (ImageView) findViewById(R.id.time_format);
        unlockTipButton = (Button) findViewById(R.id.unlock_tip);
        unlockTipEditText = (EditText) findViewById(R.id.edittext_unlocktips);
        previewLayout = (RelativeLayout) findViewById(R.id.preview);
        passcodeSwitch = (ImageView) findViewById(R.id.enable_passcode);
        statusBarSwitch = (ImageView) findViewById(R.id.status_bar);
        freeMemorySwitch = (ImageView) findViewById(R.id.free_memory);
        downloadAppButton = (Button) findViewById(R.id.downloadnewapp);
        rateButton = (ImageButton) findViewById(R.id.rate);
        settingsButton = (ImageButton) findViewById(R.id.setting);
        shareButton = (ImageButton) findViewById(R.id.img_share);

        rateButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        settingsButton.setOnClickListener(this);

        lockscreenSwitch.setOnClickListener(this);
        disableSecurityButton.setOnClickListener(this);
        changePinButton.setOnClickListener(this);

        themeButton.setOnClickListener(this);
        themeGalaxyButton.setOnClickListener(this);
        lockSoundSwitch.setOnClickListener(this);
        lockVibrationSwitch.setOnClickListener(this);
        timeFormatSwitch.setOnClickListener(this);
        rateAppButton.setOnClickListener(this);
        screenTimeoutButton.setOnClickListener(this);
        unlockTipButton.setOnClickListener(this);
        previewLayout.setOnClickListener(this);
        passcodeSwitch.setOnClickListener(this);
        statusBarSwitch.setOnClickListener(this);
        freeMemorySwitch.setOnClickListener(this);
        downloadAppButton.setOnClickListener(this);

        loadSettingsUi();
        // Registration is paired with the unregister in onDestroy. From this point on, a stored
        // background change triggers loadBackgroundImages.
        Prefs.getStore().registerOnTrayPreferenceChangeListener(this);
    }

    /**
     * The instance is cleared first, so getInstance stops returning this activity. Any exception
     * while unregistering is ignored, so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        instance = null;
        try {
            Prefs.getStore().unregisterOnTrayPreferenceChangeListener(this);
        } catch (Throwable e) {
        }
        super.onDestroy();
    }

    /**
     * Persists the in-memory switch states every time the screen loses focus, including any change
     * that onResume forced.
     */
    @Override
    protected void onPause() {
        Prefs.setLockscreen(lockscreenEnabled);
        Prefs.setScreenSound(soundEnabled);
        Prefs.setVibrate(vibrationEnabled);
        Prefs.setTimeFormat(timeFormatEnabled);
        super.onPause();
    }

    /**
     * Forwards grant results to PermissionHelper, which runs or drops the Runnable it was holding
     * for that request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);

    }

    /**
     * On API 23 and later, drawing over other apps needs the overlay permission. If it was
     * revoked, the lock screen is switched off in Prefs and on the switch. The view check covers
     * the case where the views are not looked up yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                Prefs.setLockscreen(false);
                if (lockscreenSwitch != null) {
                    lockscreenSwitch.setImageResource(R.drawable.switch_off);
                    lockscreenEnabled = false;
                }

            }
        }
    }
}
