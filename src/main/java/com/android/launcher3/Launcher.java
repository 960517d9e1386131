/*
 * Builds the launcher's home screen: on creation it records itself as the shared instance, refills
 * AppListHolder.apps from every activity that answers the launcher intent, and shows those apps as
 * icon rows. A settings button opens SettingsActivity. Other classes use the shared instance to
 * reach the package manager and the fingerprint service, so those calls only work after the first
 * onCreate.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.launcher3.util.IconListAdapter;
import com.applauncher.poke.xos10.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's main activity: lists the installed launchable apps and opens the settings.
 */
public class Launcher extends Activity {

    /**
     * The last launcher created. It is kept after finish(): the settings screen relaunches the
     * launcher through this instance's intent.
     */
    private static Launcher launcher;

    /**
     * Null until the first onCreate runs; the icon-pack helpers in LauncherUtils call through this
     * and fail without a created launcher.
     */
    public static Launcher getLauncher() {
        return launcher;
    }

    /**
     * The device's fingerprint manager, or null where there is none.
     */
    public static FingerprintManager getFingerprintManager() {
        // The fingerprint service exists from API 23 (M) on, so older devices get null, as does a
        // call made before any launcher was created.
        if (launcher == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return (FingerprintManager) launcher.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else in onCreate, so code reached from the layout or the app loading
        // can already find this instance.
        launcher = this;
        setContentView(R.layout.launcher);
        // Must run before the loop below, which reads the list this fills.
        loadApps();

        List<String> labels = new ArrayList<>();
        List<Bitmap> icons = new ArrayList<>();
        // Labels and icons are added in the same pass, so index i of both lists is the same app,
        // which IconListAdapter relies on.
        for (AppInfo app : AppListHolder.apps) {
            labels.add(app.title.toString());
            icons.add(app.iconBitmap);
        }
        ((ListView) findViewById(R.id.launcher_apps)).setAdapter(new IconListAdapter(this, labels, icons));
        findViewById(R.id.launcher_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Launcher.this, SettingsActivity.class));
            }
        });
    }

    private void loadApps() {
        PackageManager pm = getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Cleared first so that a second onCreate, for example after a restart, does not list
        // every app twice.
        AppListHolder.apps.clear();
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            AppListHolder.apps.add(new AppInfo(info.loadLabel(pm).toString(), a.a.a.a.c.a(info.loadIcon(pm)),
                    new ComponentName(info.activityInfo.packageName, info.activityInfo.name)));
        }
    }
}
