package com.dev.boltlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ngocbeo1121.iospasscode.IOSPasscodeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PassCodeLayoutTest {
    private LockApplication app;
    private View root;

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
        app = LockApplication.getInstance();
        idle();
        ServiceController<LockscreenViewService> controller = Robolectric.buildService(LockscreenViewService.class).create();
        shadowOf(app).getBoundServiceConnections().get(0)
                .onServiceConnected(new ComponentName(app, LockscreenViewService.class), controller.get().onBind(null));
        Prefs.setLockscreen(true);
        Prefs.setSetPasscode(true);
        Prefs.setPasscode(LockSettingActivity.md5Hex(LockSettingActivity.md5Hex("1234")));
        Prefs.setLastTimeLocked(0);
        controller.withIntent(new Intent(app, LockscreenViewService.class).putExtra("lock_now", true)).startCommand(0, 1);
        idle();
        root = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().get(0);
        ((ViewPager) root.findViewById(R.id.vpg_layout_lockscreen_bettery)).setCurrentItem(0, false);
        idle();
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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

        assertEquals("", type("1111").getPasscode());
        assertEquals("Wrong pass code, please try again!", ShadowToast.getTextOfLatestToast());
        assertTrue(app.lockService.isShowing());

        type("1234");
        assertFalse(app.lockService.isShowing());
    }
}
