// Stand-in for the Google Mobile Ads rewarded video listener.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoCompleted();
}
