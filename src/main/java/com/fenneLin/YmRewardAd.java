/*
 * Contract for a loaded reward ad: it is shown the same way as an interstitial, and its listener
 * also hears completion, skip and reward-verified events.
 */
package com.fenneLin;

import android.app.Activity;

public interface YmRewardAd {
    boolean isAdEnable();

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardAd(Activity activity);

    /** The interstitial events plus the reward ones. */
    interface RewardAdInteractionListener extends YmInterstitialAd.InterstitialAdInteractionListener {
        void onAdComplete();

        void onAdSkipped();

        void onRewardVerify();
    }
}
