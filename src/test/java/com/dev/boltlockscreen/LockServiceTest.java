/*
 * Exercises the lock-screen overlay service under Robolectric: what starts it, when its overlay
 * appears and goes away, what it shows, and how its binder interfaces marshal calls. setUp allows
 * overlays, names the network operator and binds the service, keeping the controller so tests can
 * send start commands to the same instance. Tests change Prefs, broadcasts or shadowed system
 * state, idle the main looper, then check the showing state, the overlay's views and window type,
 * or the notification.
 */
package com.dev.boltlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dev.boltlockscreen.LockTests.await;
import static com.dev.boltlockscreen.LockTests.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private LockApplication app;
    private ServiceController<LockscreenViewService> controller;
    private LockscreenViewService service;

    @Before
    public void setUp() {
        // Makes Settings.canDrawOverlays report true, so an overlay-permission check passes.
        ShadowSettings.setCanDrawOverlays(true);
        app = LockApplication.getInstance();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("TestNet");
        controller = LockTests.bindLockService(app);
        service = controller.get();
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    private View root() {
        return LockTests.overlay(app);
    }

    private boolean showing() throws Exception {
        return app.lockService.isShowing();
    }

    private void lockNow() {
        LockTests.lockNow(controller, 1);
    }

    @Test
    public void screenOffOnAndBootLockWhenEnabled() throws Exception {
        Prefs.setLockscreen(true);
        Robolectric.buildService(MyService.class).create();
        // Each broadcast, sent once MyService exists with the lock enabled, is expected to start
        // LockscreenViewService with lock_now true; starts are cleared first, and the loop keeps
        // the last matching one since other services may be queued too.
        for (String action : new String[]{Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON, Intent.ACTION_BOOT_COMPLETED}) {
            shadowOf(app).clearStartedServices();
            app.sendBroadcast(new Intent(action));
            idle();
            Intent started = null;
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (LockscreenViewService.class.getName().equals(i.getComponent().getClassName())) started = i;
            }
            // A missing extra reads as false here, so the flag has to be set explicitly.
            assertTrue(action, started.getBooleanExtra("lock_now", false));
        }
        lockNow();
        assertTrue(showing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disabledShowsNothingAndOverlayIsNotReattachedWithinTwoSeconds() throws Exception {
        Prefs.setLockscreen(false);
        lockNow();
        assertFalse(showing());

        Prefs.setLockscreen(true);
        lockNow();
        // Detaching and at once delivering a lock_now start checks that the overlay is not put
        // back so soon after being removed.
        service.detachLockScreenView();
        controller.withIntent(new Intent(app, LockscreenViewService.class).putExtra("lock_now", true)).startCommand(0, 2);
        assertFalse(showing());
    }

    @Test
    public void swipeToFirstPageUnlocksWithSoundAndVibration() throws Exception {
        Prefs.setLockscreen(true);
        Prefs.setScreenSound(true);
        Prefs.setVibrate(true);
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // ShadowMediaPlayer needs media info for a data source before it will prepare or play;
        // every source gets a 300 ms duration, and each created player is collected so the first
        // can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Auto-rotate starts on; locking is expected to switch it off and unlocking to restore it.
        DeviceSettings.setAutoRotate(app, true);
        lockNow();
        assertFalse(DeviceSettings.isAutoRotateEnabled(app));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) root().findViewById(R.id.vpg_layout_lockscreen_bettery)).setCurrentItem(0, false);
        // Page 0 of the lock pager is the unlock page; idling runs the unlock, after which the
        // overlay is hidden, MainActivity finishing, the sound playing and a 500 ms vibration
        // recorded.
        idle();
        assertFalse(showing());
        assertTrue(main.isFinishing());
        assertTrue(players.get(0).isPlaying());
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(DeviceSettings.isAutoRotateEnabled(app));
    }

    @Test
    public void incomingCallUnlocksAfterASecond() throws Exception {
        Prefs.setLockscreen(true);
        lockNow();
        // The phone-state broadcast is sent and handled before the ringing state is set.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Polls every 50 ms, idling each time, until the overlay hides or 5000 ms of uptime pass,
        // so a service that never unlocks fails the assertion rather than looping forever.
        long end = SystemClock.uptimeMillis() + 5000;
        while (showing() && SystemClock.uptimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(showing());
        // An unlock caused by a call is expected to record no vibration.
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void statusLineShowsBatteryOperatorAndFollowsStatusBarPreference() throws Exception {
        Prefs.setLockscreen(true);
        lockNow();
        View root = root();
        // Each row is level, plugged flag and expected icon resource: the four unplugged rows step
        // through the level icons, and the plugged row expects the charging icon at 40%, whatever
        // its level.
        int[][] cases = {{10, 0, R.drawable.battery1}, {30, 0, R.drawable.battery2}, {60, 0, R.drawable.battery3},
                {90, 0, R.drawable.battery4}, {40, 1, R.drawable.battery_charging}};
        for (int[] c : cases) {
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", c[0]).putExtra("plugged", c[1]));
            idle();
            assertEquals(c[0] + "%", ((TextView) root.findViewById(R.id.txv_layout_lockscreen_bettery)).getText().toString());
            ImageView icon = root.findViewById(R.id.img_layout_lockscreen_bettery);
            assertEquals(c[2], shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId());
        }
        assertEquals("TestNet", ((TextView) root.findViewById(R.id.txv_layout_lockscreen_network)).getText().toString());

        // Showing the system status bar is expected to use a TYPE_PHONE window and hide the
        // overlay's own status row; hiding it switches to TYPE_SYSTEM_ERROR and shows the row.
        Prefs.setStatusbar(true);
        idle();
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, ((WindowManager.LayoutParams) root.getLayoutParams()).type);
        assertEquals(View.GONE, root.findViewById(R.id.rl_status_bar).getVisibility());
        Prefs.setStatusbar(false);
        idle();
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, ((WindowManager.LayoutParams) root.getLayoutParams()).type);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_status_bar).getVisibility());
    }

    @Test
    public void chosenWallpaperIsLoadedBehindTheOverlay() throws Exception {
        Prefs.setLockscreen(true);
        lockNow();
        ImageView background = root().findViewById(R.id.back_ground_lock);
        // The image id is a drawable resource id as a string; the picture loads asynchronously, so
        // await polls until the view has a drawable.
        Prefs.setImageId(String.valueOf(R.drawable.battery3));
        await(() -> background.getDrawable() != null);
        assertNotNull(background.getDrawable());
    }

    @Test
    public void foregroundNotificationOpensLockSettingsWhileEnabled() throws Exception {
        Prefs.setLockscreen(true);
        lockNow();
        // The content intent is expected to open LockSettingActivity, and disabling the lock to
        // take the service out of the foreground.
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals(LockSettingActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        Prefs.setLockscreen(false);
        idle();
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void firstReadOfABooleanPersistsItsDefault() {
        // The first read stores its default, so reading the same key again with a different
        // default still returns false.
        assertFalse(Prefs.getBoolean("x", false));
        assertFalse(Prefs.getBoolean("x", true));
        assertNull(Prefs.getPasscode());
    }

    @Test
    public void binderProxiesAndStubsAgreeOnEveryTransaction() throws Exception {
        // One list records calls on both stubs, so onStart and onStop show up inside the register
        // and unregister calls that triggered them.
        final List<String> calls = new ArrayList<String>();
        final ICallbackListener.CallbackListenerStub cbStub = new ICallbackListener.CallbackListenerStub() {
            public void onStart() { calls.add("onStart"); }
            public void onStop() { calls.add("onStop"); }
        };
        ILockscreenViewService.LockscreenViewServiceStub stub = new ILockscreenViewService.LockscreenViewServiceStub() {
            public void registerCallback(ICallbackListener cb) throws android.os.RemoteException { calls.add("register"); cb.onStart(); }
            public void setLocked(boolean locked) { calls.add("setLocked " + locked); }
            public boolean isLocked() { calls.add("isLocked"); return true; }
            public void unregisterCallback(ICallbackListener cb) throws android.os.RemoteException { calls.add("unregister"); cb.onStop(); }
            public boolean isShowing() { calls.add("isShowing"); return false; }
        };
        // Each proxy call writes its arguments into a Parcel and transacts; the stub must read the
        // same transaction code and layout, or a call reaches the wrong method or misreads a
        // value.
        ILockscreenViewService proxy = ILockscreenViewService.LockscreenViewServiceStub.asInterface(remote(stub));
        ICallbackListener cbProxy = ICallbackListener.CallbackListenerStub.asInterface(remote(cbStub));
        proxy.registerCallback(cbProxy);
        proxy.setLocked(true);
        assertTrue(proxy.isLocked());
        proxy.unregisterCallback(cbProxy);
        assertFalse(proxy.isShowing());
        assertEquals("[register, onStart, setLocked true, isLocked, unregister, onStop, isShowing]", calls.toString());
    }

    /** A binder that only forwards transactions, as one from another process would. */
    private static IBinder remote(final Binder target) {
        // A bare Binder has no local interface attached, so asInterface is expected to return the
        // proxy rather than the stub itself.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                // Code, data, reply and flags pass through unchanged; the target's onTransact
                // fills the reply the proxy then reads.
                return target.transact(code, data, reply, flags);
            }
        };
    }
}
