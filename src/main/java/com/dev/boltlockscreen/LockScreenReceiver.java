/*
 * Restarts the lock services when the screen turns off or on or the device finishes booting. On
 * API 23 and up without overlay permission it first turns the lockscreen preference off, so
 * MyService is not started.
 */
package com.dev.boltlockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class LockScreenReceiver extends BroadcastReceiver {
    public static boolean lockEnabled = true;
    Context context;

    public void startLockService() {
        if (Prefs.isLockscreen()) {
            Intent serviceIntentSS = new Intent(this.context, MyService.class);
            this.context.startService(serviceIntentSS);
        }
        Intent serviceIntentLS = new Intent(this.context, LockscreenViewService.class);
        // Always started, with lock_now true so the service locks at once.
        serviceIntentLS.putExtra("lock_now", true);
        this.context.startService(serviceIntentLS);
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            Prefs.setLockscreen(false);
        }
        // startLockService reads this field, so it must be set before the branch below.
        this.context = context;
        if (intent.getAction().equals("android.intent.action.SCREEN_OFF") || intent.getAction().equals("android.intent.action.SCREEN_ON")) {
            startLockService();
        } else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            startLockService();
        }
    }
}
