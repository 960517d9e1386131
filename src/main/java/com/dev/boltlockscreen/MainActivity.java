/*
 * A phone-type window shown over the keyguard. A timer thread polls the lock service once a second
 * and finishes the activity once the overlay is no longer showing or no service is bound. The
 * static instance is set in onCreate and cleared in onDestroy, which also stops the timer.
 */
package com.dev.boltlockscreen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
    /**
     * Null before creation and after destroy; callers must check for null.
     */
    private static MainActivity instance = null;
    private TimerTask mTimerTask;
    private boolean resumed = false;

    public static MainActivity getInstance() {
        return instance;
    }

    Timer mTimer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.print("MainActivity-onCreate");
        getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        instance = this;
        // Runs on the Timer's own thread, not the UI thread; cancel() stops further runs of this
        // task.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                System.out.print("mTimerTask");
                if (LockApplication.getInstance().lockService != null) {

                    try {
                        // isShowing is a binder call. A RemoteException is logged and the check
                        // runs again on the next tick.
                        if (!LockApplication.getInstance().lockService.isShowing()) {
                            cancel();
                            MainActivity.this.finish();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                } else {
                    cancel();
                    MainActivity.this.finish();
                }
            }
        };
        // First run immediately, then every 1000 ms.
        mTimer.scheduleAtFixedRate(mTimerTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.print("MainActivity-onDestroy");
        instance = null;
        mTimerTask.cancel();
        // Cancelling the Timer ends its thread; cancelling the task alone would leave that thread
        // alive.
        mTimer.cancel();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumed = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume();
    }
}
