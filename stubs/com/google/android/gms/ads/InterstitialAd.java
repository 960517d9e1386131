// Stand-in for Google Mobile Ads' interstitial (an ad service, not rebuilt): it never loads an ad, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Takes the request and loads nothing: no ad is served here. */
    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad; with none loaded there is nothing to show. */
    public void show() {
    }

    /** No ad is ever shown, so the listener is never called. */
    public void setAdListener(AdListener listener) {
    }
}
