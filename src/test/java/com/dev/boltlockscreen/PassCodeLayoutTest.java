/*
 * Drives the passcode page of the lock overlay end to end under Robolectric. setUp binds the lock
 * service to the application, stores a PIN hash, turns the lock on, locks at once and moves the
 * overlay's pager to its first page. The test then types digits by tapping keys found by their
 * text and checks through the application's lock service whether the overlay is still up.
 * ImageLoader is destroyed after each test.
 */
package com.dev.boltlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dev.boltlockscreen.LockTests.idle;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.ngocbeo1121.iospasscode.IOSPasscodeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PassCodeLayoutTest {
    private LockApplication app;
    private View root;

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
        app = LockApplication.getInstance();
        ServiceController<LockscreenViewService> controller = LockTests.bindLockService(app);
        Prefs.setLockscreen(true);
        Prefs.setSetPasscode(true);
        // The stored value is the MD5 hex of the MD5 hex of "1234", so "1234" unlocks only if the
        // layout hashes the typed digits twice in the same way before comparing.
        Prefs.setPasscode(LockSettingActivity.md5Hex(LockSettingActivity.md5Hex("1234")));
        LockTests.lockNow(controller, 1);
        // The first view recorded by the window manager shadow is the overlay that lockNow just
        // added; its pager is set to page 0 without animation, where the passcode view sits.
        root = LockTests.overlay(app);
        ((ViewPager) root.findViewById(R.id.vpg_layout_lockscreen_bettery)).setCurrentItem(0, false);
        idle();
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    /**
     * Each digit is pressed by clicking the first view whose text matches it, so a digit with no
     * key throws on get(0); one idle after the last key runs the work that the final press posted.
     */
    private IOSPasscodeView type(String pin) {
        IOSPasscodeView view = root.findViewById(R.id.passcodeView);
        for (char digit : pin.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            view.findViewsWithText(keys, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
            keys.get(0).performClick();
        }
        idle();
        return view;
    }

    @Test
    public void rightPinUnlocksThroughTheServiceAndWrongPinStaysLocked() throws Exception {
        assertTrue(app.lockService.isShowing());
        View page = root.findViewById(R.id.passcodeView);
        assertTrue(page.getParent() instanceof PassCodeLayout);
        assertEquals(View.VISIBLE, ((View) page.getParent()).getVisibility());

        // A wrong four-digit entry is expected to clear the typed passcode to empty and show a
        // toast, while the overlay stays up.
        assertEquals("", type("1111").getPasscode());
        assertEquals("Wrong pass code, please try again!", ShadowToast.getTextOfLatestToast());
        assertTrue(app.lockService.isShowing());

        type("1234");
        assertFalse(app.lockService.isShowing());
    }
}
