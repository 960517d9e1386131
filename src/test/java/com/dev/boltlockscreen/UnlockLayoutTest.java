/*
 * Tests the unlock page of the lock overlay: clock and date text per time format and locale, the
 * tip text, the slide-up quick controls, the brightness rules and automatic memory freeing. setUp
 * binds the lock service and turns the lock on; each test sets device state and Prefs first, then
 * locks so that a new overlay reads them. Some results come from other threads, so those steps
 * poll with await. tearDown restores the US locale, which one test changes to Vietnamese.
 */
package com.dev.boltlockscreen;

import static org.hamcrest.CoreMatchers.anyOf;
import static org.hamcrest.CoreMatchers.is;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static com.dev.boltlockscreen.LockTests.await;
import static com.dev.boltlockscreen.LockTests.idle;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UnlockLayoutTest {
    private LockApplication app;
    private ServiceController<LockscreenViewService> controller;
    private LockscreenViewService service;
    private View root;

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
        app = LockApplication.getInstance();
        controller = LockTests.bindLockService(app);
        service = controller.get();
        Prefs.setLockscreen(true);
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
        Locale.setDefault(Locale.US);
    }

    private void lock() {
        // Detaching the previous overlay first keeps the new lock's view at index 0 of the window
        // manager's views, which is where overlay reads it from.
        service.detachLockScreenView();
        LockTests.lockNow(controller, 1);
        root = LockTests.overlay(app);
    }

    private void show() throws InterruptedException {
        if (root != null) ((TextView) root.findViewById(R.id.txv_layout_unlock_time)).setText(""); // waits for this lock's clock
        lock();
        // The time text is filled in after the lock, so the test polls until it is non-empty;
        // clearing it beforehand stops a second show from passing on the previous lock's time.
        await(() -> text(R.id.txv_layout_unlock_time).length() > 0);
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static String now(String pattern) {
        // The pattern is formatted in the default locale, so after the switch to Vietnamese the
        // expected day and month names change with it.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    @Test
    public void clockShowsTwelveOrTwentyFourHourTimeDateAndTip() throws Exception {
        // The time is taken both before and after show, so a minute boundary crossed during the
        // lock still matches one of the two values.
        String before = now("h:mm");
        show();
        assertThat(text(R.id.txv_layout_unlock_time), anyOf(is(before), is(now("h:mm"))));
        assertEquals(now("a"), text(R.id.txv_layout_unlock_am));
        // In English the day line reads weekday, month then day; with the 24-hour setting and
        // Vietnamese it reads weekday, day then month, and the AM/PM field is empty.
        assertEquals(now("EEEE") + ", " + now("MMMM") + " " + now("d"), text(R.id.txv_layout_unlock_day));
        assertEquals("> Slide to Unlock", text(R.id.stv_layout_unlock));

        Prefs.setTimeFormat(true);
        Locale.setDefault(new Locale("vi"));
        before = now("HH:mm");
        show();
        assertThat(text(R.id.txv_layout_unlock_time), anyOf(is(before), is(now("HH:mm"))));
        assertEquals("", text(R.id.txv_layout_unlock_am));
        assertEquals(now("EEEE") + ", " + now("d") + " " + now("MMMM"), text(R.id.txv_layout_unlock_day));

        Prefs.setName("Swipe, friend");
        // A time-tick broadcast makes the layout reread the stored name into the tip text; the
        // update arrives asynchronously, hence the await.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        await(() -> text(R.id.stv_layout_unlock).equals("Swipe, friend"));
        assertEquals("Swipe, friend", text(R.id.stv_layout_unlock));
    }

    @Test
    public void quickControlsShowAndChangeTheDeviceState() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Settings.System.putInt(service.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        show();
        assertTrue(((android.widget.CheckBox) root.findViewById(R.id.ckb_layout_slideup_wifi)).isChecked());

        // Each of the four toggles acts on the device: wifi turns off, bluetooth on, the ringer
        // goes silent and auto-rotation becomes 1.
        click(R.id.ckb_layout_slideup_wifi);
        click(R.id.ckb_layout_slideup_bluetooth);
        click(R.id.ckb_layout_slideup_mute);
        click(R.id.ckb_layout_slideup_orientation);
        assertFalse(wifi.isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(1, Settings.System.getInt(service.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));

        // Queued activities are cleared so the next started one comes from the plane toggle, which
        // opens airplane-mode settings.
        shadowOf(app).clearNextStartedActivities();
        click(R.id.ckb_layout_slideup_plane);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // The volume bar's maximum equals the music stream's maximum, and setting progress to 3
        // sets that stream's volume to 3.
        SeekBar volume = root.findViewById(R.id.skb_layout_slideup_volume);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        volume.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // opened here first: Robolectric keeps one camera's parameters in a map that is not thread-safe
        Camera.Parameters flash = Camera.open().getParameters();
        // The torch changes on another thread, so each flash tap polls until the camera parameters
        // report "torch" and then "off".
        click(R.id.imv_layout_slideup_flash);
        await(() -> "torch".equals(flash.getFlashMode()));
        assertEquals("torch", flash.getFlashMode());
        click(R.id.imv_layout_slideup_flash);
        await(() -> "off".equals(flash.getFlashMode()));
        assertEquals("off", flash.getFlashMode());
    }

    @Test
    public void brightnessIsWrittenOnlyAboveTenAndFromTheUser() throws Exception {
        Settings.System.putInt(service.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        show();
        SeekBar bar = root.findViewById(R.id.skb_layout_slideup_brightness);
        assertEquals(100, bar.getProgress());
        // Trace: the bar starts at 100; a left key step of 90 moves it to 10, which is not above
        // ten, so the stored brightness stays 100.
        bar.setKeyProgressIncrement(90);
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(10, bar.getProgress());
        assertEquals(100, DeviceSettings.getBrightness(service));
        // A right key step of 1 moves it to 11, which is above ten and comes from a key, so 11 is
        // written.
        bar.setKeyProgressIncrement(1);
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(11, DeviceSettings.getBrightness(service));
        // Progress set from code is not a user change, so the stored value stays 11.
        bar.setProgress(200);
        assertEquals(11, DeviceSettings.getBrightness(service));
    }

    @Test
    public void autoFreeMemoryKillsOtherProcessesAndToastsTheFreedAmount() throws Exception {
        ShadowActivityManager am = shadowOf((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE));
        // Only the other package is expected to be killed; the app's own process is listed so the
        // layout has to skip it.
        am.setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("com.other", 2, new String[0]),
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[0])));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Available memory is 100 MB at the lock and 105 MB afterwards, so the toast reports 105 −
        // 100 = 5 MB freed.
        memory.availMem = 100L << 20;
        am.setMemoryInfo(memory);
        Prefs.setAutoFreeMemory(true);
        ValueAnimator.setDurationScale(0f); // the shimmer's frames would move the clock past the 700 ms check
        lock();
        memory = new ActivityManager.MemoryInfo();
        memory.availMem = 105L << 20;
        am.setMemoryInfo(memory);
        // Advancing the looper 700 ms runs the delayed memory check that kills the process and
        // shows the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("com.other", am.getBackgroundPackage());
        assertEquals("Freed (5MB) from Memory", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formatMemoryKeepsWholeMegabytesAndSign() {
        // 5767168 bytes is 5.5 MiB and prints as "5MB", so the fraction is dropped; −3145728 is
        // exactly −3 MiB and keeps its minus sign.
        assertEquals("5MB", UnlockLayout.formatMemory(5767168));
        assertEquals("-3MB", UnlockLayout.formatMemory(-3145728));
    }
}
