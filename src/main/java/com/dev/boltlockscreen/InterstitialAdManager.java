package com.dev.boltlockscreen;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Lazily created singleton holding a pool of interstitials. setContext and preloadAds must run
 * before showAd, or the pool is empty.
 */
public final class InterstitialAdManager {

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }

        return instance;
    }

    private static InterstitialAdManager instance;

    private ArrayList<InterstitialAd> ads;

    public InterstitialAdManager() {
        ads = new ArrayList<InterstitialAd>();
    }

    private Context context;

    public InterstitialAdManager setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Uses the context given to setContext. A new ad starts loading as soon as it is created.
     */
    private InterstitialAd createAd() {
        InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest request = new AdRequest.Builder().build();
        ad.loadAd(request);
        return ad;
    }

    /**
     * Walks the pool in order. Every ad visited is replaced by a fresh createAd(). The first one
     * whose isLoaded() is true gets show() and a listener that runs the callback. If none qualifies, the
     * callback runs at once.
     */
    public void showAd(final Runnable callback) {
        boolean isShown = false;

        ListIterator<InterstitialAd> iterator = ads.listIterator();
        while(iterator.hasNext()) {
            InterstitialAd ad = iterator.next();
            if(ad.isLoaded()) {
                ad.show();
                ad.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if(callback != null) {
                            callback.run();
                        }
                        super.onAdClosed();
                    }
                });
                // replace the shown ad with a freshly loaded one
                iterator.set(createAd());
                isShown = true;
                break;
            } else {
                iterator.set(createAd());
            }
        }

        if(!isShown && callback != null) {
            callback.run();
        }

    }

    public void preloadAds() {
        // Fills the pool with four ads. Calling this again adds four more.
        for (int i = 0; i < 4; i++) {
            InterstitialAd ad = createAd();
            ads.add(ad);
        }
    }
}
