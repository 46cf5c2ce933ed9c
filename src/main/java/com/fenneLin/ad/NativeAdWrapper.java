/*
 * Passes every YmInterstitialAd call on to the InterstitialAd it wraps.
 */
package com.fenneLin.ad;

import android.app.Activity;

import com.fenneLin.YmInterstitialAd;

/** The interstitial handed out by the load manager. */
public class NativeAdWrapper implements YmInterstitialAd {
    private final InterstitialAd ad;

    /**
     * ad must not be null, because every method dereferences it.
     */
    public NativeAdWrapper(InterstitialAd ad) {
        this.ad = ad;
    }

    public InterstitialAd getAd() {
        return ad;
    }

    @Override
    public boolean isAdEnable() {
        return ad.isAdEnable();
    }

    @Override
    public void setInterstitialAdInteractionListener(InterstitialAdInteractionListener listener) {
        ad.setInterstitialAdInteractionListener(listener);
    }

    @Override
    public void showInterstitialAd(Activity activity) {
        ad.showInterstitialAd(activity);
    }
}
