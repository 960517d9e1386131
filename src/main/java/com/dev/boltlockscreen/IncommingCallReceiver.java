package com.dev.boltlockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Each broadcast registers a new CallStateListener. This class never removes them, so several may
 * react to one call change.
 */
public class IncommingCallReceiver extends BroadcastReceiver {
    Context context;

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // Failures getting the telephony service or registering the listener are ignored.
        try {
            this.context = context;
            ((TelephonyManager) context.getSystemService("phone")).listen(new CallStateListener(), 32);
        } catch (Exception e) {
        }
    }

    /**
     * Sleeps one second on a background thread, then runs relockIfEnabled on the main thread.
     */
    public class DelayedLockTask extends AsyncTask<Void, Void, Void> {
        public DelayedLockTask() {
        }

        public Void sleepOneSecond(Void... params) {
            try {
                Thread.sleep(1000L);
                return null;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void relockIfEnabled(Void result) {
            // This does nothing unless LockApplication has bound the lock service.
            if (LockApplication.getInstance().serviceBound) {
                try {
                    LockApplication.getInstance().lockService.setLocked(false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return sleepOneSecond(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            relockIfEnabled(result);
        }
    }

    public class CallStateListener extends PhoneStateListener {
        public CallStateListener() {
        }

        @Override // android.telephony.PhoneStateListener
        public void onCallStateChanged(int state, String incomingNumber) {
            // Only states 1 and 2 start the delayed task. Other states are ignored.
            if (state == 1 || state == 2) {
                new DelayedLockTask().execute(new Void[0]);
            }
        }
    }
}
