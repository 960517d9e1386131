/*
 * Checks ThemeActivity's pager of 42 bundled wallpapers and its apply dialog. The test moves to
 * the last page, waits for that page's image to load off the main thread, then presses apply and
 * each of the dialog's three buttons in turn. A custom WallpaperManager shadow records every
 * setResource call as a "resid/which" string, and the test checks those records along with the
 * image id and path stored in Prefs.
 */
package com.dev.boltlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThemeActivityTest.Wallpapers.class)
public class ThemeActivityTest {
    /** Robolectric's own wallpaper shadow cannot load on SDK 35 (it names an SDK 36 class); this one records what is set. */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * This static list is not cleared between tests, and the final assertion expects exactly
         * the four calls made in this one test, in order.
         */
        static final List<String> set = new ArrayList<>();

        @Implementation
        protected int setResource(int resid, int which) {
            set.add(resid + "/" + which);
            // Returns the running count of recorded calls as the result.
            return set.size();
        }
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    /**
     * Each apply clicks the page's apply button, chooses one dialog button and expects the success
     * toast.
     */
    private static void apply(View page, int button) {
        page.findViewById(R.id.apply).performClick();
        LockTests.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        LockTests.idle();
        assertEquals("Save successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpapersPageThroughBundledImagesAndApplyToLockHomeOrAll() throws Exception {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(42, pager.getAdapter().getCount());
        pager.setCurrentItem(41, false);
        LockTests.idle();
        View page = null;
        // After a jump without smooth scrolling, the visible page is the child whose left edge
        // equals the pager's scrollX; the other children are neighbours the pager keeps offscreen.
        // If none matches, page stays null and the lookups below throw.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        ImageView image = page.findViewById(R.id.image);
        View loading = page.findViewById(R.id.loading);
        // The image is decoded on another thread, so the test polls until the drawable is set and
        // the spinner is gone.
        LockTests.await(() -> image.getDrawable() != null && loading.getVisibility() == View.GONE);
        assertEquals(View.GONE, loading.getVisibility());
        assertNotNull(image.getDrawable());

        // The positive button sets a41 on the lock screen only (FLAG_LOCK), stores its resource id
        // as a string and clears the earlier gallery path.
        Prefs.setImagePath("/sdcard/old.png");
        apply(page, DialogInterface.BUTTON_POSITIVE);
        assertEquals(String.valueOf(R.drawable.a41), Prefs.getImageId());
        assertNull(Prefs.getImagePath());
        int a41 = R.drawable.a41, lock = WallpaperManager.FLAG_LOCK, both = WallpaperManager.FLAG_SYSTEM | lock;
        assertEquals(List.of(a41 + "/" + lock), Wallpapers.set);

        Prefs.setImageId(null);
        // The negative button sets both system and lock and leaves the stored image id null.
        apply(page, DialogInterface.BUTTON_NEGATIVE);
        assertNull(Prefs.getImageId());
        assertEquals(a41 + "/" + both, Wallpapers.set.get(1));

        // The neutral button makes two calls, system plus lock and then lock alone, so the list
        // grows to [lock, both, both, lock] and the image id is stored again.
        apply(page, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(String.valueOf(R.drawable.a41), Prefs.getImageId());
        assertEquals(List.of(a41 + "/" + lock, a41 + "/" + both, a41 + "/" + both, a41 + "/" + lock), Wallpapers.set);
    }
}
