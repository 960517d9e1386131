// Stand-in for Google Mobile Ads' AdRequest and its builder (an ad service, not rebuilt): a request that asks for nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
