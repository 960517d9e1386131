package com.dev.boltlockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Shared by the lock-screen tests: the lock service that the app binds, and the overlay it adds. */
final class LockTests {
    private LockTests() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds, for up to five seconds (work on other threads, such as image loads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** Creates the service and hands its binder to the connection that LockApplication bound, as Android does. */
    static ServiceController<LockscreenViewService> bindLockService(LockApplication app) {
        idle();
        ServiceController<LockscreenViewService> controller = Robolectric.buildService(LockscreenViewService.class).create();
        shadowOf(app).getBoundServiceConnections().get(0)
                .onServiceConnected(new ComponentName(app, LockscreenViewService.class), controller.get().onBind(null));
        idle();
        return controller;
    }

    /** Starts the service as LockScreenReceiver does, past the two-second guard. */
    static void lockNow(ServiceController<LockscreenViewService> controller, int startId) {
        Prefs.setLastTimeLocked(0);
        controller.withIntent(new Intent(controller.get(), LockscreenViewService.class).putExtra("lock_now", true))
                .startCommand(0, startId);
        idle();
    }

    static View overlay(Context app) {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().get(0);
    }
}
