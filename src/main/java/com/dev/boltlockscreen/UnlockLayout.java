/*
 * Lock-screen view: create inflates it and records the context and parent, attach adds it to that
 * parent, and detach removes it. Adding it to a window triggers onAttachedToWindow, which
 * refreshes the clock through ClockUpdateTask and registers a minute-tick receiver that repeats
 * that refresh. The same step syncs the slide-up toggles and seek bars with DeviceSettings and
 * AudioManager, and can kill other background processes and report the memory freed.
 * onFinishInflate binds every child view and listener first, and the later callbacks depend on
 * those fields. detach and onDetachedFromWindow both unregister the receiver, and the second
 * attempt is swallowed.
 */
package com.dev.boltlockscreen;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lock-screen view with a clock, status text and quick toggles. create sets its context and
 * parent, which attach, detach and the tick receiver use.
 */
public class UnlockLayout extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {

    public final String TAG = UnlockLayout.class.getSimpleName();

    public UnlockLayout(Context context) {
        super(context);
    }

    /**
     * Stays null until create runs. attach(), detach() and onAttachedToWindow depend on these
     * fields.
     */
    private ViewGroup parentView;
    /**
     * Context passed to create. It is used to register and unregister the tick receiver and for
     * most DeviceSettings calls, while toasts and system services go through getContext().
     */
    private Context context;

    private RelativeLayout rootView;
    private ImageView logoView;
    private TextView timeView;
    private TextView amPmView;
    private TextView dateView;
    private ShimmerTextView statusText;
    private ImageView cameraIconView;

    /**
     * The clock strings and shimmerAnimator are written by loadTime on the background thread. They
     * are read by showTime only after it, because AsyncTask runs onPostExecute after
     * doInBackground returns.
     */
    private String timeString;
    private String amPmString;
    private String dateNumberString;
    private String monthString;
    private Shimmer shimmerAnimator;
    private String dayString;

    private SlidingUpPanelLayout slidingPanel;

    public UnlockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnlockLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Unregistering throws if the receiver was never registered, so it is caught. removeView then
     * detaches the view from the window, and onDetachedFromWindow tries to unregister again and
     * silently ignores the failure. The camera is released after removal so the flashlight
     * shortcut leaves nothing held.
     */
    public void detach() {
        try {
            context.unregisterReceiver(timeTickReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        parentView.removeView(this);
        flashController.releaseCamera();
        clearFocus();
    }

    /**
     * addView attaches the view to the window, and that attachment runs onAttachedToWindow, where
     * the clock, receiver and toggle sync start. Both attach and detach rely on parentView set by
     * create.
     */
    public void attach() {
        parentView.addView(this);
        requestFocus();
        requestLayout();
    }


    /**
     * Sets the fields of the inflated view. Returns the view unattached, and attach() adds it to
     * the parent.
     */
    public static UnlockLayout create(final Context context, ViewGroup parent) {
        // The cast holds only if layout_unlock's root element is an UnlockLayout. attachToRoot is
        // false, so the view has the parent's layout params but is not added.
        UnlockLayout layout = (UnlockLayout) LayoutInflater.from(context).inflate(R.layout.layout_unlock, parent, false);
        layout.context = context;
        layout.parentView = parent;
        return layout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped in the layout editor, where there is no live clock, receiver or system settings.
        if (!isInEditMode()) {

            // ACTION_TIME_TICK is sent only at minute boundaries, so this first run fills the
            // clock at once instead of up to a minute later.
            new ClockUpdateTask().execute();

            try {
                this.context.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listener was already set in onFinishInflate. setChecked calls it only when the
            // checked state actually changes, and that call then writes the same value back
            // through DeviceSettings. The airplane toggle is not synced here.
            if (DeviceSettings.isWifiEnabled(context)) {
                wifiCheck.setChecked(true);
            } else {
                wifiCheck.setChecked(false);
            }
            if (DeviceSettings.isBluetoothEnabled()) {
                bluetoothCheck.setChecked(true);
            } else {
                bluetoothCheck.setChecked(false);
            }
            if (DeviceSettings.isAutoRotateEnabled(context)) {
                orientationCheck.setChecked(true);
            } else {
                orientationCheck.setChecked(false);
            }
            if (DeviceSettings.isMuted(context)) {
                muteCheck.setChecked(true);
            } else {
                muteCheck.setChecked(false);
            }
            // The bar's range is 0 to 255, set in onFinishInflate. Its listener ignores changes
            // that do not come from the user, so this sync does not write brightness back.
            brightnessBar.setProgress(DeviceSettings.getBrightness(context));
            try {
                volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            //auto free memory
            if (Prefs.isAutoFreeMemory()) {
                final ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
                try {
                    final long availableBefore = getAvailableMemory(activityManager);

                    final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
                    for (int i = 0; i < procInfos.size(); i++) {
                        String name = procInfos.get(i).processName;
                        // The package-name match keeps the app's own process off the kill list.
                        if (name.equalsIgnoreCase(getContext().getPackageName())) {
                            // no Suicide
                            continue;
                        }
                        activityManager.killBackgroundProcesses(name);
                    }

                    // The second reading is taken 700 ms later. For example, 500 MB before and 620
                    // MB after gives "Freed (120MB) from Memory". An after value below the before
                    // value yields a negative count.
                    this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                long availableAfter = getAvailableMemory(activityManager);
                                final String message = "Freed (" + formatMemory(availableAfter - availableBefore) + ") from Memory";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                                Log.d("", message);

                                // The status line is reused only when the status bar option is
                                // off. The message shows in white for 2 s, then the saved name is
                                // restored in grey with a 2 s shimmer, or in white below SDK 11.
                                // The empty-name fallback that showTime uses is not applied here.
                                if (!Prefs.isStatusbar()) {
                                    statusText.setTextColor(Color.parseColor("#ffffff"));
                                    statusText.setText(message);
                                    UnlockLayout.this.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            statusText.setTextColor(Color.parseColor("#ff444444"));
                                            String name = Prefs.getName();
                                            statusText.setText(name);

                                            if (Build.VERSION.SDK_INT >= 11) {
                                                shimmerAnimator.setDuration(2000);
                                                shimmerAnimator.start(statusText);
                                            } else {
                                                statusText.setTextColor(Color.parseColor("#ffffff"));
                                            }
                                        }
                                    }, 2000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 700);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every minute tick starts a new ClockUpdateTask, which rebuilds the strings and redraws the
     * clock.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                new ClockUpdateTask().execute();
            }
        }
    };

    /**
     * doInBackground delegates to loadTime to build the strings off the UI thread, and
     * onPostExecute delegates to showTime to push them into the views.
     */
    private class ClockUpdateTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * With the 24-hour preference, 14:05 becomes "14:05" and an empty AM/PM string. Otherwise
         * it becomes "2:05" and "PM". Month and weekday use full names in the default locale, for
         * example "March" and "Monday".
         */
        protected Void loadTime(Void... params) {
            shimmerAnimator = new Shimmer();
            Calendar now = Calendar.getInstance();
            int day = now.get(Calendar.DAY_OF_WEEK);
            dateNumberString = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("h:mm");
            timeString = format.format(date);
            format = new SimpleDateFormat("a");
            amPmString = format.format(date);
            if (Prefs.isTimeFormat()) {
                format = new SimpleDateFormat("HH:mm");
                timeString = format.format(date);
                amPmString = "";
            } else {
                format = new SimpleDateFormat("h:mm");
                timeString = format.format(date);
                format = new SimpleDateFormat("a");
                amPmString = format.format(date);
            }
            format = new SimpleDateFormat("MMMM");
            monthString = format.format(now.getTime());
            format = new SimpleDateFormat("EEEE");
            dayString = format.format(new Date());
            return null;
        }

        /**
         * onPostExecute runs on the main thread, so the Handler posts to the main looper.
         * Thread.run() is then called directly, which executes the body on that same thread and
         * starts no new one, so the view updates happen on the UI thread.
         */
        protected void showTime(Void result) {
            super.onPostExecute(result);

            new Handler().post(new Runnable() {
                @Override
                public void run() {

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        String name = Prefs.getName();

                        // Falls back to "> Slide to Unlock" when no name is saved.
                        if (TextUtils.isEmpty(name))
                            statusText.setText("> Slide to Unlock");
                        else
                            statusText.setText(name);
                        if (Build.VERSION.SDK_INT >= 11) {
                            shimmerAnimator.setDuration(2000);
                            shimmerAnimator.start(statusText);

                        }
                        // Vietnamese puts the day number before the month, giving "Monday, 5
                        // March"; every other language gives "Monday, March 5".
                        String lang = Locale.getDefault().getLanguage();
                        boolean vi = lang.equals("vi");
                        timeView.setText(timeString);
                        amPmView.setText(String.valueOf(amPmString));
                        if (vi == false) {
                            dateView.setText(dayString + ", " + monthString + " " + dateNumberString);
                        } else {
                            dateView.setText(dayString + ", " + dateNumberString + " " + monthString);
                        }
                    }

                });
                thread.run();
                }
            });

        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadTime(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showTime(result);
        }
    }


    private ImageView flashView;
    private ImageView timerView;
    private ImageView calculatorView;
    private ImageView cameraView;

    private CheckBox airplaneCheck;
    private CheckBox wifiCheck;
    private CheckBox bluetoothCheck;
    private CheckBox muteCheck;
    private CheckBox orientationCheck;

    private SeekBar brightnessBar;
    private SeekBar volumeBar;
    private ImageView arrowView;
    private CountDownTimer hintTimer;
    private TextView hintView;
    private AudioManager audioManager;
    /**
     * Created with the view. The flashlight tile toggles it, and detach releases its camera.
     */
    FlashlightController flashController = new FlashlightController();

    private View.OnClickListener shortcutClickListener = new View.OnClickListener() {
        // Each tap shows the hint view for about 3 s. An earlier countdown is cancelled and its
        // onFinish invoked first to hide the hint and clear the field.
        @Override
        public void onClick(final View v) {
            if (hintTimer != null) {
                hintTimer.cancel();
                hintTimer.onFinish();
            }
            hintTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    hintView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    hintView.setVisibility(View.INVISIBLE);
                    hintTimer = null;
                }
            }.start();
            // Toggles by the controller's current state: off turns the flash on, on turns it off.
            if (v == flashView) {
                if (!flashController.isFlashOn()) {
                    flashController.toggleFlash(true);
                } else {
                    flashController.toggleFlash(false);
                }
            }

            if (v == calculatorView) {
            }
            if (v == timerView) {


            }
            if (v == cameraView) {


            }
        }
    };

    /**
     * Dispatches by identity against the five bound checkboxes, and the new checked state is
     * applied directly.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == airplaneCheck)
            DeviceSettings.setAirplaneMode(getContext(), isChecked);
        else if (buttonView == wifiCheck)
            DeviceSettings.setWifiEnabled(context, isChecked);
        else if (buttonView == bluetoothCheck)
            DeviceSettings.setBluetoothEnabled(isChecked);
        else if (buttonView == orientationCheck) {
            try {
                DeviceSettings.setAutoRotate(context, isChecked);
            } catch (Throwable e) {
                Toast.makeText(getContext(), getContext().getString(R.string.not_grant_permission), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else if (buttonView == muteCheck) {
            // If muting throws and no passcode is set, the lock screen is dismissed first,
            // provided the context is LockscreenViewService, so the settings screen is reachable.
            // On SDK 23 and up the notification-policy access screen opens. FLAG_ACTIVITY_NEW_TASK
            // is required to start an activity from a non-Activity context.
            try {
                DeviceSettings.setMuted(context, isChecked);
            } catch (Throwable e) {
                if (!Prefs.isSetPasscode()) {
                    if (context instanceof LockscreenViewService) {
                        ((LockscreenViewService) context).dismissLockScreen(false);
                    }
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
                Toast.makeText(getContext(), getContext().getString(R.string.not_grant_permission), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs after detach's own unregister as well. The second unregister throws, and the empty
     * catch absorbs it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            context.unregisterReceiver(timeTickReceiver);
        } catch (Throwable e) {
        }
    }

    /**
     * Inflation finishes before the view can be attached, so every field used by
     * onAttachedToWindow and the listeners is bound here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rootView = (RelativeLayout) findViewById(R.id.rll_layout_unlock__rootview);
        logoView = (ImageView) findViewById(R.id.abc);
        timeView = (TextView) findViewById(R.id.txv_layout_unlock_time);
        dateView = (TextView) findViewById(R.id.txv_layout_unlock_day);
        statusText = (ShimmerTextView) findViewById(R.id.stv_layout_unlock);
        amPmView = (TextView) findViewById(R.id.txv_layout_unlock_am);
        cameraIconView = (ImageView) findViewById(R.id.img_layout_unlock_camera);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.slu_layout_unlock);

        airplaneCheck = (CheckBox) findViewById(R.id.ckb_layout_slideup_plane);
        wifiCheck = (CheckBox) findViewById(R.id.ckb_layout_slideup_wifi);
        bluetoothCheck = (CheckBox) findViewById(R.id.ckb_layout_slideup_bluetooth);
        muteCheck = (CheckBox) findViewById(R.id.ckb_layout_slideup_mute);
        orientationCheck = (CheckBox) findViewById(R.id.ckb_layout_slideup_orientation);

        brightnessBar = (SeekBar) findViewById(R.id.skb_layout_slideup_brightness);
        arrowView = (ImageView) findViewById(R.id.img_layout_slideup_arrow);
        hintView = (TextView) findViewById(R.id.textView);

        flashView = (ImageView) findViewById(R.id.imv_layout_slideup_flash);
        timerView = (ImageView) findViewById(R.id.imv_layout_slideup_timmer);
        calculatorView = (ImageView) findViewById(R.id.imv_layout_slideup_calculator);
        cameraView = (ImageView) findViewById(R.id.imv_layout_slideup_camera);

        volumeBar = (SeekBar) findViewById(R.id.skb_layout_slideup_volume);

        flashView.setOnClickListener(shortcutClickListener);
        timerView.setOnClickListener(shortcutClickListener);
        calculatorView.setOnClickListener(shortcutClickListener);
        cameraView.setOnClickListener(shortcutClickListener);


        airplaneCheck.setOnCheckedChangeListener(this);
        wifiCheck.setOnCheckedChangeListener(this);
        bluetoothCheck.setOnCheckedChangeListener(this);
        muteCheck.setOnCheckedChangeListener(this);
        orientationCheck.setOnCheckedChangeListener(this);

        // 255 is the top of the system brightness scale. Values of 10 or less and changes not made
        // by the user are ignored, so dragging to 5 leaves brightness as it was.
        brightnessBar.setMax(255);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress > 10 && fromUser) {
                    try {
                        DeviceSettings.setBrightness(getContext(), progress);
                    } catch (Throwable e) {
                        Toast.makeText(getContext(), getContext().getString(R.string.not_grant_permission), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The bar's range is the music stream's maximum. This listener has no fromUser check, so
        // programmatic setProgress calls, including the one in onAttachedToWindow, also set the
        // volume. Flag 0 shows no system volume UI. If anything here throws, the bar stays without
        // a listener.
        try {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Returns availMem in bytes, or 0 if the query throws.
     */
    public static long getAvailableMemory(ActivityManager am) {
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            return memoryInfo.availMem;
        } catch (Exception e) {
        }
        return 0L;
    }

    /**
     * Integer division truncates toward zero, so 1,572,864 bytes gives "1MB". A negative
     * difference keeps its sign: -3,145,728 gives "-3MB".
     */
    public static String formatMemory(long rawBytes) {
        return String.valueOf(rawBytes / 1024L / 1024L) + "MB";
    }
}
