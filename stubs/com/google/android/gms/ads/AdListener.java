// Stand-in for Google Mobile Ads' AdListener (an ad service, not rebuilt): the stand-in ads never load, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad was closed. */
    public void onAdClosed() {
    }

    /** The ad was loaded. */
    public void onAdLoaded() {
    }
}
