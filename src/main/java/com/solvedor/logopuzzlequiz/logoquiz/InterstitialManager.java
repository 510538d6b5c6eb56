/*
 * Owns one InterstitialAd for an activity and keeps a loaded ad waiting. attach installs the close
 * listener and starts the first load, and release loads again whenever no ad is loaded. show
 * compares two stored counts with the current completed count to decide whether this request may
 * display. Ad requests are built from the app settings file through AdRequestHelper.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.solvedor.logopuzzlequiz.logoquiz.ads.AdRequestHelper;

/**
 * The full-screen ad GameFragment asks for after some completion dialogs. GameFragment records the
 * completed count under INTERSTITIAL_LAST_SHOWING right before asking; show displays the ad once
 * for that count, whether asked directly or on a later resume, and keeps the count it showed in the
 * same store, so no other game screen and no restart shows it again.
 */
public class InterstitialManager {
    private InterstitialAd interstitialAd;
    private AppPrefs prefs;

    public InterstitialManager(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // These app settings are passed to AdRequestHelper for every load.
        prefs = new AppPrefs(activity);
    }

    /**
     * Loads the first ad. When an ad closes, the listener's game flow goes on as it does without
     * one.
     */
    public void attach(final GameListener listener) {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                listener.releaseInterstitial();
            }
        });
        release();
    }

    public boolean isAdReady() {
        return interstitialAd.isLoaded();
    }

    public void show(PreferenceStore preferenceStore, GameState gameState, Activity activity) {
        // Both counts default to -1, meaning no request has been recorded and nothing has been
        // shown yet.
        int requestedAt = DataUtils.getInt(preferenceStore, PrefKey.INTERSTITIAL_LAST_SHOWING, -1);
        int shownAt = DataUtils.getInt(preferenceStore, PrefKey.INTERSTITIAL_SHOWN_AT, -1);
        // Example: GameFragment stored 12 and 12 items are complete. With nothing shown yet (-1)
        // and an ad loaded, the ad shows and 12 is stored as shown. A later resume finds 12 equal
        // to 12 and returns. If a 13th item was completed meanwhile, 12 differs from 13 and the
        // old request is skipped. With no ad loaded, the request stays open for a later call.
        if (requestedAt < 0 || requestedAt == shownAt || requestedAt != gameState.countCompletedItems() || !isAdReady()) {
            return;
        }
        // Written before show, so a resume that happens while the ad is up already sees this count
        // as shown.
        DataUtils.putInt(preferenceStore, PrefKey.INTERSTITIAL_SHOWN_AT, requestedAt);
        interstitialAd.show();
    }

    /**
     * Ends the current ad's turn: the next one is loaded unless one is loaded already.
     */
    public void release() {
        // Skipping the load while an ad is loaded keeps an ad that has not been shown yet.
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(AdRequestHelper.buildAdRequest(prefs));
        }
    }
}
