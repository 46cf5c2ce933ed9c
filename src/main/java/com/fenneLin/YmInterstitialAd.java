/*
 * Contract for a loaded interstitial: check isAdEnable, set a listener, then show it from an
 * activity.
 */
package com.fenneLin;

import android.app.Activity;

public interface YmInterstitialAd {
    boolean isAdEnable();

    void setInterstitialAdInteractionListener(InterstitialAdInteractionListener listener);

    void showInterstitialAd(Activity activity);

    interface InterstitialAdInteractionListener {
        void onAdShow();

        void onAdError();

        void onAdClick();

        void onAdClose();
    }
}
