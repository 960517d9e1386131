/*
 * Runs the lockscreen as a full-screen overlay window. onCreate registers a battery receiver,
 * inflates the lock layout once and builds the window parameters. onStartCommand then attaches the
 * overlay when the intent carries lock_now with the lockscreen pref on, or has the preview
 * category. Attaching and detaching both notify the binder-registered listeners. Attaching turns
 * sensor rotation off, and detaching turns it back on if it had been on. Tray preference changes
 * rewrite the window type, status bar padding, foreground notification and background image while
 * the service runs.
 */
package com.dev.boltlockscreen;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.functions.Func1;

public class LockscreenViewService extends Service implements net.grandcentrix.tray.core.OnTrayPreferenceChangeListener {

    /**
     * Handed out by onBind to every client. Clients register for start/stop callbacks and can ask
     * whether the overlay is attached. setLocked forwards to dismissLockScreen, so it removes the
     * overlay, passing withFeedback through.
     */
    private ILockscreenViewService.LockscreenViewServiceStub serviceBinder = new ILockscreenViewService.LockscreenViewServiceStub() {

        @Override
        public void registerCallback(ICallbackListener cb) {
            observers.add(cb);
        }

        @Override
        public void setLocked(boolean withFeedback) {
            dismissLockScreen(withFeedback);
        }

        @Override
        public boolean isLocked() {
            return isShowing();
        }

        @Override
        public void unregisterCallback(ICallbackListener cb) {
            observers.remove(cb);
        }

        @Override
        public boolean isShowing() {
            // Attached means the root view has a window parent right now; before inflation
            // rootView is null and this returns false.
            return rootView != null && rootView.getParent() != null;
        }

    };
    /**
     * True when the latest start intent had the "preview" category; a preview attaches the overlay
     * even while the lockscreen pref is off.
     */
    private boolean previewMode;
    /**
     * Set on attach when auto-rotate was on; detach turns auto-rotate back on and then clears it.
     */
    private boolean restoreAutoRotation;
    private View rootView;
    private LayoutInflater layoutInflater;
    private LockPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private ImageView backgroundView;
    private View alphaView;
    private TextView batteryText;
    private ImageView batteryImage;

    private Bitmap batteryBitmap;

    private TextView networkText;

    /**
     * Calls onStart or onStop on each listener. Listeners whose process has died
     * (DeadObjectException) are collected and removed after the loop; any other failure is logged
     * and the listener is kept.
     */
    private void notifyObservers(boolean isShowing) {
        List<ICallbackListener> destroyed = new ArrayList<ICallbackListener>();
        for (ICallbackListener cb : observers) {
            try {
                if (isShowing) {
                    cb.onStart();
                } else {
                    cb.onStop();
                }
            } catch (DeadObjectException e) {
                destroyed.add(cb);
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        observers.removeAll(destroyed);
    }

    /**
     * Picks the icon from the ACTION_BATTERY_CHANGED extras. On battery, levels 0–24, 25–49, 50–74
     * and 75+ map to battery1 through battery4, so level 60 gives battery3. Any nonzero plugged
     * value shows the charging icon instead. Missing extras default to 0, giving battery1 and
     * "0%". The text is always the level plus a percent sign.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int level = intent.getIntExtra("level", 0);
                int plugged = intent.getIntExtra("plugged", 0);
                if (plugged == 0) {
                    if (level < 25) {
                        batteryBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery1))
                                .getBitmap();
                        batteryImage.setImageBitmap(batteryBitmap);
                        batteryText.setText(level + "%");
                    } else if (level >= 25 && level < 50) {
                        batteryBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery2))
                                .getBitmap();
                        batteryImage.setImageBitmap(batteryBitmap);
                        batteryText.setText(level + "%");
                    } else if (level >= 50 && level < 75) {
                        batteryBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery3))
                                .getBitmap();
                        batteryImage.setImageBitmap(batteryBitmap);
                        batteryText.setText(level + "%");
                    } else {
                        batteryBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery4))
                                .getBitmap();
                        batteryImage.setImageBitmap(batteryBitmap);
                        batteryText.setText(level + "%");
                    }
                } else {
                    batteryBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery_charging))
                            .getBitmap();
                    batteryImage.setImageBitmap(batteryBitmap);
                    batteryText.setText(level + "%");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Filled and emptied from binder calls, which arrive on binder threads; the copy-on-write list
     * lets notifyObservers iterate while that happens.
     */
    private List<ICallbackListener> observers = new CopyOnWriteArrayList<ICallbackListener>();

    /**
     * Built by setupLayoutParams only after initLockScreenView, so a non-null value also means
     * rootView and statusBarView exist.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    private View statusBarView;

    /**
     * Logs the key/value strings that applyTrayChanges returns, after the changes have been
     * applied.
     */
    @Override
    public void onTrayPreferenceChanged(Collection<net.grandcentrix.tray.core.TrayItem> items) {
        Log.d("tray", "read in main process: changed " + applyTrayChanges(items));
    }

    /**
     * Keys are matched ignoring case; unknown keys only yield their description string.
     * toBlocking().single() runs the whole chain on the caller's thread, so every change is
     * applied before this returns.
     */
    private List<String> applyTrayChanges(Collection<net.grandcentrix.tray.core.TrayItem> entries) {
        return Observable.from(entries).map(new Func1<net.grandcentrix.tray.core.TrayItem, String>() {
            @Override
            public String call(net.grandcentrix.tray.core.TrayItem entry) {
                String str = entry.key();
                if (str.equalsIgnoreCase("Statusbar")) {
                    if (layoutParams != null) {
                        // Pref on: the layout's own status bar row is hidden and the content is
                        // padded down by the system status bar height on a TYPE_PHONE window. Pref
                        // off: a TYPE_SYSTEM_ERROR window shows the row with no padding. The same
                        // branch appears in attachLockScreenView and setupLayoutParams, so all
                        // three must change together.
                        if (Prefs.isStatusbar()) {
                            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                            statusBarView.setVisibility(View.GONE);
                            rootView.setPadding(0, getStatusBarHeight(), 0, 0);
                        } else {
                            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                            statusBarView.setVisibility(View.VISIBLE);
                            rootView.setPadding(0, 0, 0, 0);
                        }
                        // an added window's type can't change: the window is added again with it
                        if (rootView != null && rootView.getParent() != null) {
                            windowManager.removeViewImmediate(rootView);
                            windowManager.addView(rootView, layoutParams);
                        }
                    }
                } else if (str.equalsIgnoreCase("lockscreen")) {
                    // The lockscreen pref decides whether the service holds its foreground
                    // notification.
                    if (Prefs.isLockscreen())
                        showForegroundNotification();
                    else
                        stopForeground(true);
                } else if (str.equalsIgnoreCase("imageid") || str.equalsIgnoreCase("ImagePath")) {
                    loadBackgroundImage();
                }
                return "key: '" + str + "' value '" + entry.value() + "'";
            }
        }).toList().toBlocking().single();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        initLockScreenView();
        setupLayoutParams();

        Prefs.getStore().registerOnTrayPreferenceChangeListener(this);
    }

    /**
     * With feedback, plays the unlock sound (create may return null; the player releases itself on
     * completion) and vibrates, each per its pref. It then detaches and returns the pager to page
     * 1, where initLockScreenView starts it.
     */
    public void dismissLockScreen(boolean withFeedback) {
        if (withFeedback) {
            boolean sound = Prefs.isScreenSound();
            if (sound) {
                MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.unlock);
                if (mp != null) {
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    mp.start();
                }
            }

            boolean vibrate = Prefs.isVibrate();
            if (vibrate) {
                VibrationHelper.vibrate(getApplicationContext());
            }
        }
        detachLockScreenView();
        viewPager.setCurrentItem(1);
    }

    /**
     * Adds the overlay only if it isn't attached and more than 2000 ms have passed since the last
     * add; for example, a request 1500 ms after the previous lock is skipped. Before adding, it
     * resets the background to opaque and the dim layer to clear. Listeners are notified and
     * rotation is locked even when the add is skipped.
     */
    private void attachLockScreenView() {
        Log.d("lockservice", "attachLockScreenView");
        long tmpLast = Prefs.getLastTimeLocked();
        long now = System.currentTimeMillis();
        if (windowManager != null && rootView != null && rootView.getParent() == null && layoutParams != null) {
            if (now - tmpLast > 2000) {
                applyImmersiveFlags();
                backgroundView.setAlpha(1);
                alphaView.setAlpha(0);
                if (Prefs.isStatusbar()) {
                    statusBarView.setVisibility(View.GONE);
                    rootView.setPadding(0, getStatusBarHeight(), 0, 0);
                } else {
                    statusBarView.setVisibility(View.VISIBLE);
                    rootView.setPadding(0, 0, 0, 0);
                }
                windowManager.addView(rootView, layoutParams);
                Prefs.setLastTimeLocked(now);
            }
        }
        notifyObservers(true);
        try {
            // remembered so that unlocking turns it back on
            if (DeviceSettings.isAutoRotateEnabled(this))
                restoreAutoRotation = true;
            // Turns sensor rotation off and pins rotation to 0. Writing system settings can throw,
            // for example without the write-settings permission, and the error is then only
            // logged.
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

            Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_0);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * The constructor's type and flags are overwritten below. The final flags leave out
     * FLAG_NOT_FOCUSABLE and add FLAG_FULLSCREEN and FLAG_LAYOUT_IN_SCREEN, and the status bar
     * pref picks the type. The window manager is fetched here on the first call.
     */
    private void setupLayoutParams() {
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSLUCENT);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        if (Prefs.isStatusbar()) {
            statusBarView.setVisibility(View.GONE);
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            rootView.setPadding(0, getStatusBarHeight(), 0, 0);
        } else {
            statusBarView.setVisibility(View.VISIBLE);
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            rootView.setPadding(0, 0, 0, 0);
        }
        if (windowManager == null)
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    public LockscreenViewService() {
        layoutInflater = null;
        rootView = null;
    }

    /**
     * Inflates the layout only while rootView is null and caches its views. The operator name is
     * read only here, so it is not refreshed later. The pager starts on page 1 and keeps two pages
     * on each side alive.
     */
    private void initLockScreenView() {
        if (layoutInflater == null)
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.layout_lock_screen, null);
            backgroundView = (ImageView) rootView.findViewById(R.id.back_ground_lock);
            alphaView = rootView.findViewById(R.id.alpha_lock);
            batteryText = (TextView) rootView.findViewById(R.id.txv_layout_lockscreen_bettery);
            batteryImage = (ImageView) rootView.findViewById(R.id.img_layout_lockscreen_bettery);
            statusBarView = rootView.findViewById(R.id.rl_status_bar);
            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
            networkText = (TextView) rootView.findViewById(R.id.txv_layout_lockscreen_network);
            networkText.setText(telephonyManager.getNetworkOperatorName());
            viewPager = (ViewPager) rootView.findViewById(R.id.vpg_layout_lockscreen_bettery);
            loadBackgroundImage();
            pagerAdapter = new LockPagerAdapter(this);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(1);
            viewPager.setOffscreenPageLimit(2);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {

                }

                @Override
                public void onPageScrolled(int i, float offset, int widthPixel) {
                    applyImmersiveFlags();
                    if (i == 0) {
                        // Snapping makes the layer fully clear once the pager is nearly settled on
                        // page 1.
                        if (offset >= 0.95) {
                            offset = 1;
                        }
                        // With a passcode set, this swipe never unlocks; unlocking is then left to
                        // the passcode check.
                        boolean hasPasscode = Prefs.isSetPasscode();
                        // fully swiped to the first page without a passcode: unlock
                        if (widthPixel == 0 && offset == 0 && !hasPasscode) {
                            dismissLockScreen(true);
                        }
                        alphaView.setAlpha(1 - offset);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    /**
     * Notifies listeners and restores auto-rotate first, even when nothing is attached. It then
     * clears the immersive flags and removes the window. Returns true only when a window was
     * actually removed.
     */
    public boolean detachLockScreenView() {
        Log.d("lockservice", "dettachLockScreenView");
        notifyObservers(false);
        try {
            // the user's auto-rotation, turned off while locked, comes back
            if (restoreAutoRotation)
                DeviceSettings.setAutoRotate(this, true);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        // Cleared even if setAutoRotate threw, so a later detach won't try again.
        restoreAutoRotation = false;
        if (windowManager != null && rootView != null && rootView.getParent() != null) {
            clearSystemUiFlags();
            windowManager.removeView(rootView);
            return true;
        }
        return false;
    }

    /**
     * Each unregister has its own try, so one failure (for example, the receiver already
     * unregistered) doesn't skip the rest.
     */
    @Override
    public void onDestroy() {
        stopForeground(true);
        detachLockScreenView();
        try {
            Prefs.getStore().unregisterOnTrayPreferenceChangeListener(this);
        } catch (Throwable ex) {
        }
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Throwable ex) {
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, only refreshes the foreground state. START_STICKY
        // asks the system to recreate the service after it is killed.
        if (intent != null) {
            Set<String> categories = intent.getCategories();
            previewMode = categories != null && categories.contains("preview");
            boolean locknow = intent.getBooleanExtra("lock_now", false);
            if ((Prefs.isLockscreen() && locknow) || previewMode) {
                attachLockScreenView();
            }
        }
        if (Prefs.isLockscreen())
            showForegroundNotification();
        else
            stopForeground(true);
        return START_STICKY;
    }

    /**
     * Looks up the framework's status_bar_height dimension by name; getIdentifier returns 0 when
     * it isn't found, and then the height is 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * When both prefs are set, both loads start on the same view and the file request is issued
     * last. A non-numeric id makes Integer.valueOf throw NumberFormatException.
     */
    public void loadBackgroundImage() {
        String id = Prefs.getImageId();
        if (!TextUtils.isEmpty(id)) {
            ImageLoader.getInstance().displayImage("drawable://" + Integer.valueOf(id), backgroundView);
        }
        String path = Prefs.getImagePath();
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.getInstance().displayImage("file:///" + path, backgroundView);
        }
    }

    /**
     * Acts only when the layout draws its own status bar (pref off). setSystemUiVisibility
     * replaces the whole flag set, so on API 19+ the second call overrides the first and also
     * hides navigation.
     */
    public void applyImmersiveFlags() {
        if (!Prefs.isStatusbar())
            try {
                if (Build.VERSION.SDK_INT >= 14) {
                    // for ics+
                    rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
                if (Build.VERSION.SDK_INT >= 19) {
                    rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE // hide bars immersively
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * The three layout flags stay set, so the content doesn't shift while the system bars
     * reappear.
     */
    public void clearSystemUiFlags() {
        // clear immersive flag
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && rootView != null)
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    // Used to show the notification of app, for user to easy access the
    // settings
    @SuppressLint("NewApi")
    public void showForegroundNotification() {
        // Called from onStartCommand and on tray changes. Reusing the fixed id each time keeps a
        // single notification. On Lollipop+ it is hidden on the secure lock screen, it opens
        // LockSettingActivity on tap, and it is marked ongoing and not clearable.
        Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_plane_normal)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.pref_memory)).setPriority(Notification.PRIORITY_HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder.setVisibility(Notification.VISIBILITY_SECRET);
        builder.setContentIntent(PendingIntent.getActivity(this, 0,
                new Intent(getApplicationContext(), LockSettingActivity.class), 0));

        Notification n = builder.build();
        n.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;
        startForeground(12314, n);
    }

}
