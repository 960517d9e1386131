// Stand-in for Google Mobile Ads' banner view (an ad service, not rebuilt): it never loads an ad, so it stays as the layout set it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the request and loads nothing: no ad is served here. */
    public void loadAd(AdRequest request) {
    }

    /** No ad ever loads or closes, so the listener is never called. */
    public void setAdListener(AdListener listener) {
    }
}
