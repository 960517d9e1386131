/*
 * Application that starts the app's services and keeps a binding to LockscreenViewService. It
 * holds that service's interface in lockService, with serviceBound as the ready flag, and other
 * classes read both through getInstance. On connect it registers lockCallback, through which the
 * service opens MainActivity when the lock shows and closes MainActivity and the settings screen
 * when it hides. onCreate also sets up preferences, the image loader and ad preloading, and starts
 * or stops MyService to match Prefs.isLockscreen().
 */
package com.dev.boltlockscreen;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.b.a.b.d.BaseImageDownloader;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class LockApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static LockApplication instance;
    public ILockscreenViewService lockService;
    public boolean serviceBound = false;
    /**
     * Runs when the service reports the lock shown or hidden; finish calls are posted with
     * runOnUiThread to each activity's own UI thread rather than run on the callback's thread.
     */
    private ICallbackListener lockCallback = new ICallbackListener.CallbackListenerStub() {
        @Override // com.dev.boltlockscreen.ICallbackListener
        public void onStart() {
            Log.d("showLock-pid", String.valueOf(android.os.Process.myPid()));
            final MainActivity mainActivity = MainActivity.getInstance();
            if (mainActivity != null) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        mainActivity.finish();
                    }
                });
            }
            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK; the
            // finish above is only posted, so the old MainActivity may still exist when this
            // intent is sent.
            Intent intent = new Intent(LockApplication.this.getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            LockApplication.this.startActivity(intent);
        }

        @Override // com.dev.boltlockscreen.ICallbackListener
        public void onStop() {
            Log.d("hideLock-pid", String.valueOf(android.os.Process.myPid()));
            final MainActivity mainActivity = MainActivity.getInstance();
            if (mainActivity != null) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        mainActivity.finish();
                    }
                });
            }
            // The settings screen itself decides, through finishIfNotPreview, whether it stays
            // open.
            final LockSettingActivity settingActivity = LockSettingActivity.getInstance();
            if (settingActivity != null) {
                settingActivity.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        settingActivity.finishIfNotPreview();
                    }
                });
            }
        }
    };
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("Srv", "Service connected!");
            LockApplication.this.lockService = ILockscreenViewService.LockscreenViewServiceStub.asInterface(service);
            try {
                LockApplication.this.lockService.registerCallback(LockApplication.this.lockCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Log.d("Srv", "Service interface [" + LockApplication.this.lockService + "]");
            // serviceBound turns true only after lockService is set and callback registration has
            // been tried, so code that checks the flag finds the interface in place.
            LockApplication.this.serviceBound = true;
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName name) {
            Log.d("Srv", "Service disconnected!");
            try {
                LockApplication.this.lockService.unregisterCallback(LockApplication.this.lockCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // The fields are cleared even when unregistering fails.
            LockApplication.this.lockService = null;
            LockApplication.this.serviceBound = false;
        }
    };

    public static LockApplication getInstance() {
        return instance;
    }

    public static void initImageLoader(Context context) {
        // The disk cache limit of 52428800 bytes is 50 MB, cache file names are MD5 hashes, LIFO
        // makes the newest request load first, and images are fetched through BaseImageDownloader.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(52428800).tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new BaseImageDownloader(context)).writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Prefs must be initialised before Prefs.isLockscreen below reads it.
        Prefs.init(getApplicationContext());
        initImageLoader(getApplicationContext());
        InterstitialAdManager.getInstance().setContext(this).preloadAds();
        Intent serviceIntent = new Intent(getApplicationContext(), MyService.class);
        if (Prefs.isLockscreen()) {
            startService(serviceIntent);
        } else {
            stopService(serviceIntent);
        }
        Intent lockIntent = new Intent(this, LockscreenViewService.class);
        // lock_now false starts the lock service without locking at once, unlike
        // LockScreenReceiver, which passes true.
        lockIntent.putExtra("lock_now", false);
        // Starting the service before binding keeps it running after the binding ends.
        startService(lockIntent);
        bindService(lockIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override // android.app.Application
    public void onTerminate() {
        if (this.serviceBound) {
            unbindService(this.serviceConnection);
            this.serviceBound = false;
        }
        try {
            // unbindService does not trigger onServiceDisconnected, so lockService is still set
            // here and the callback can be unregistered.
            if (this.lockService != null)
                this.lockService.unregisterCallback(this.lockCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        super.onTerminate();
    }
}
