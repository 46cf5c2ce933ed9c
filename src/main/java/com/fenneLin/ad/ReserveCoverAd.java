/*
 * Shows an interstitial through InterstitialAdLoader and turns its events into a single onFinish
 * for the caller.
 */
package com.fenneLin.ad;

import android.app.Activity;

import com.fenneLin.YmInterstitialAd;

/** An interstitial over the page; onFinish once it closes or fails. */
public class ReserveCoverAd {
    public interface ReserveAdListener {
        void onFinish();
    }

    public void show(Activity activity, String productId, String channel, final ReserveAdListener listener) {
        new InterstitialAdLoader().load(activity, productId, channel, new YmInterstitialAd.InterstitialAdInteractionListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdError() {
                // A failed load, or a show refused because the ad is no longer enabled, also ends
                // here, so the caller carries on either way.
                listener.onFinish();
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {
                // SdkAd.notifyClose calls onAdClose only once, so the close path triggers this at
                // most once per ad.
                listener.onFinish();
            }
        });
    }
}
