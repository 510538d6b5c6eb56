// Stand-in for the Google Mobile Ads interstitial: loads at once, and a show only opens and closes.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener = new AdListener() { };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * This needs no ad unit ID and never fails; the SDK throws if the ID is unset.
     */
    public void loadAd(AdRequest request) {
        main.post(() -> {
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        main.post(() -> listener.onAdOpened());
        main.post(() -> listener.onAdClosed());
    }
}
