// Stand-in for the Google Mobile Ads entry point: one process-wide rewarded video that loads at once and plays through on show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.function.Consumer;

public class MobileAds {

    private static final RewardedVideoAd REWARDED_VIDEO = new Video();

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return REWARDED_VIDEO;
    }

    private static class Video implements RewardedVideoAd {

        private final Handler main = new Handler(Looper.getMainLooper());
        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        /**
         * A load never fails here, so onRewardedVideoAdFailedToLoad is never called.
         */
        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            main.post(() -> loaded = true);
            post(RewardedVideoAdListener::onRewardedVideoAdLoaded);
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        /**
         * This fires every event of a fully watched video at once, always with a reward; the SDK
         * waits for real playback.
         */
        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            post(RewardedVideoAdListener::onRewardedVideoAdOpened);
            post(RewardedVideoAdListener::onRewardedVideoStarted);
            post(l -> l.onRewarded(new RewardItem() { }));
            post(RewardedVideoAdListener::onRewardedVideoCompleted);
            post(RewardedVideoAdListener::onRewardedVideoAdClosed);
        }

        @Override
        public void resume(Context context) {
        }

        @Override
        public void pause(Context context) {
        }

        @Override
        public void destroy(Context context) {
            main.removeCallbacksAndMessages(null);
            loaded = false;
        }

        private void post(Consumer<RewardedVideoAdListener> callback) {
            main.post(() -> {
                if (listener != null) {
                    callback.accept(listener);
                }
            });
        }
    }
}
