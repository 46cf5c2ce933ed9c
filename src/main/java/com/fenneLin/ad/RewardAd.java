/*
 * Reward ad that stores its listener in the same SdkAd field. rewardListener's instanceof check
 * then lets reward, complete and skip events reach it. Showing goes through the interstitial page
 * path.
 */
package com.fenneLin.ad;

import android.app.Activity;

import com.fenneLin.YmRewardAd;

import org.json.JSONObject;

/** The task page's reward kind: its reward and complete events are the reward. */
public class RewardAd extends InterstitialAd implements YmRewardAd {
    public RewardAd(JSONObject json) {
        super(json);
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showRewardAd(Activity activity) {
        showInterstitialAd(activity);
    }
}
