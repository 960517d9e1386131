package com.dev.boltlockscreen;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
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
                setSystemUiVisibility(4);
            }
            // On API 19 and above this call replaces the value set just before, because
            // setSystemUiVisibility sets the whole flag mask.
            if (Build.VERSION.SDK_INT >= 19) {
                setSystemUiVisibility(3846);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        hideNavigationBar();
        return super.onInterceptTouchEvent(ev);
    }
}
