/*
 * Passes every YmRewardAd call on to the RewardAd it wraps; getAd exposes that ad, and ad must not
 * be null.
 */
package com.fenneLin.ad;

import android.app.Activity;

import com.fenneLin.YmRewardAd;

/** The reward ad handed out by the load manager. */
public class RewardAdWrapper implements YmRewardAd {
    private final RewardAd ad;

    public RewardAdWrapper(RewardAd ad) {
        this.ad = ad;
    }

    public RewardAd getAd() {
        return ad;
    }

    @Override
    public boolean isAdEnable() {
        return ad.isAdEnable();
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        ad.setRewardAdInteractionListener(listener);
    }

    @Override
    public void showRewardAd(Activity activity) {
        ad.showRewardAd(activity);
    }
}
