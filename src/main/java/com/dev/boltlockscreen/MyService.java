/*
 * Keeps a screen on/off receiver registered and the system keyguard disabled for as long as the
 * service lives. onDestroy unregisters the receiver and re-enables the keyguard. START_STICKY has
 * the system restart it after being killed.
 */
package com.dev.boltlockscreen;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class MyService extends Service {

    BroadcastReceiver screenReceiver;
    private KeyguardManager.KeyguardLock keyguardLock;

    @Override
    public IBinder onBind(Intent intent) {
        // this is only for IPC
        return null;
    }

    @Override
    public void onCreate() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new LockScreenReceiver();
        registerReceiver(screenReceiver, filter);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        this.keyguardLock = keyguardManager.newKeyguardLock(getPackageName());
        // Re-enabled and then disabled, so the keyguard ends up disabled while this service runs.
        this.keyguardLock.reenableKeyguard();
        this.keyguardLock.disableKeyguard();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        if (this.keyguardLock != null) {
            // Disabled and then re-enabled, so the keyguard is enabled again once the service
            // stops.
            this.keyguardLock.disableKeyguard();
            this.keyguardLock.reenableKeyguard();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

}
