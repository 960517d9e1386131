/*
 * Full-screen FrameLayout that hides the status and navigation bars by setting system UI flags on
 * itself. It sets them again on every touch its onInterceptTouchEvent sees, unless
 * Prefs.isStatusbar() is true.
 */
package com.dev.boltlockscreen;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class HideNavigationBarFrameLayout extends FrameLayout {
    public HideNavigationBarFrameLayout(Context context) {
        super(context);
    }

    public HideNavigationBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HideNavigationBarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HideNavigationBarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * This does nothing while Prefs.isStatusbar() is true.
     */
    public void hideNavigationBar() {
        if (Prefs.isStatusbar()) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 14) {
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            // setSystemUiVisibility replaces the whole flag set, so on API 19 and up this call
            // supersedes the fullscreen-only call above with immersive, hidden-navigation and
            // stable-layout flags.
            if (Build.VERSION.SDK_INT >= 19) {
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        hideNavigationBar();
        // The super result is returned as it is, so hiding the bars never stops children from
        // getting the touch.
        return super.onInterceptTouchEvent(ev);
    }
}
