/*
 * Boots the application under Robolectric, checks which services it starts and binds, then builds
 * the launcher with an extra app, prints its visible text and saves a PNG of it. Services are
 * drained from the shadow's queue in start order, and the main looper is idled before the binding
 * is checked.
 */
package com.dev.boltlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.AppListHolder;
import com.android.launcher3.Launcher;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as Android does, prints what the launcher shows and saves it as target/launcher.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @After
    public void tearDown() {
        // Destroying the process-wide ImageLoader singleton lets the next test configure it
        // afresh.
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void appStartsWithLockServiceBoundAndLauncherListingApps() throws Exception {
        LockApplication app = LockApplication.getInstance();
        List<String> started = new ArrayList<String>();
        // Drains the started-service queue in order until it returns null; the extra defaults to
        // true, so a start without lock_now would show up as true and fail the comparison.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getShortClassName() + " lock_now=" + i.getBooleanExtra("lock_now", true));
        }
        // started, then bound; MyService only while the lock screen is on
        assertEquals("[com.dev.boltlockscreen.LockscreenViewService lock_now=false, com.dev.boltlockscreen.LockscreenViewService lock_now=false]",
                started.toString());
        // Queued main-thread work, such as the service connection callback, runs only when the
        // looper is idled, so serviceBound is checked afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.serviceBound);
        assertFalse(app.lockService.isShowing());

        Prefs.setLockscreen(true);
        app.onCreate();
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A launchable entry with a plain label, so its title needs no resources.
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "org.example.notes";
        other.activityInfo.name = "org.example.notes.Notes";
        other.activityInfo.applicationInfo = new ApplicationInfo();
        other.activityInfo.applicationInfo.packageName = "org.example.notes";
        other.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), other);

        // setup() runs the activity through create, start, resume and visible, so its window is
        // attached and the app list filled before the checks.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals(launcher, Launcher.getLauncher());
        List<String> titles = new ArrayList<String>();
        for (AppInfo info : AppListHolder.apps) titles.add(info.title.toString());
        assertTrue(titles.toString(), titles.contains("Notes"));

        View root = launcher.getWindow().getDecorView();
        // Exact 480 by 800 specs and a matching layout give every view a size; without them draw
        // would paint nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        StringBuilder shown = new StringBuilder();
        collectText(root, shown);
        System.out.println("Launcher shows:" + shown);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // Resolved against the working directory; the quality argument does not affect lossless
        // PNG.
        File png = new File(System.getProperty("user.dir"), "target/launcher.png");
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Saved " + png);
    }

    /**
     * Walks the tree depth-first in child order, adding the text of each TextView that is shown,
     * Buttons included since they extend TextView, on its own indented line.
     */
    private static void collectText(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) out.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectText(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
