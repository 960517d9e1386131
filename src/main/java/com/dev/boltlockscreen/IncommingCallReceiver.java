/*
 * Unlocks the lock screen when a phone call rings or is answered. The receiver hooks a single
 * static CallStateListener into TelephonyManager. Each ringing or off-hook state starts a
 * DelayedUnlockTask, which waits one second and then calls setLocked(false) on LockApplication's
 * bound lock service.
 */
package com.dev.boltlockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Each broadcast registers the one CallStateListener again, so a call change is heard once.
 */
public class IncommingCallReceiver extends BroadcastReceiver {
    /**
     * Static, so every receiver instance shares the listener created by the first broadcast.
     */
    private static CallStateListener callStateListener;
    Context context;

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // Any exception while getting the telephony service or registering the listener is
        // swallowed without a log.
        try {
            this.context = context;
            if (callStateListener == null)
                callStateListener = new CallStateListener();
            ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
        }
    }

    /**
     * Sleeps one second on a background thread, then runs unlock on the main thread.
     */
    public class DelayedUnlockTask extends AsyncTask<Void, Void, Void> {
        public DelayedUnlockTask() {
        }

        public Void sleepOneSecond(Void... params) {
            try {
                // An interrupt ends the wait early; it is printed and the method still returns
                // null.
                Thread.sleep(1000L);
                return null;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void unlock(Void result) {
            // Without a bound service nothing is done; a RemoteException from the call is only
            // printed.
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
            unlock(result);
        }
    }

    public class CallStateListener extends PhoneStateListener {
        public CallStateListener() {
        }

        @Override // android.telephony.PhoneStateListener
        public void onCallStateChanged(int state, String incomingNumber) {
            // Only ringing and off-hook start the delayed task. Other states are ignored.
            if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                new DelayedUnlockTask().execute(new Void[0]);
            }
        }
    }
}
