// Stand-in for the Google Mobile Ads reward of a watched video (the project grants its own fixed reward).
package com.google.android.gms.ads.reward;

/**
 * Unlike the SDK's, this has no getType or getAmount.
 */
public interface RewardItem {
}
