/*
 * Loads one interstitial and shows it as soon as it arrives. The callback runs later on the main
 * thread, so the activity passed to load must still be able to start activities by then.
 */
package com.fenneLin.ad;

import android.app.Activity;

import com.fenneLin.YmInterstitialAd;
import com.fenneLin.YmLoadManager;
import com.fenneLin.YmScene;

/** Loads an interstitial for a product and channel and shows it; a failed load is onAdError. */
public class InterstitialAdLoader {
    private InterstitialAd ad;

    public boolean isLoaded() {
        return ad != null;
    }

    public void load(final Activity activity, String productId, String channel, final YmInterstitialAd.InterstitialAdInteractionListener listener) {
        YmLoadManager.request(new YmScene.Builder().setPosId(productId).setChannel(channel).build(), false, (ad, e) -> {
            if (ad == null) {
                listener.onAdError();
                return;
            }
            // isLoaded becomes true only after a successful load; a failed load leaves any earlier
            // ad in place.
            this.ad = ad;
            ad.setInterstitialAdInteractionListener(listener);
            ad.showInterstitialAd(activity);
        });
    }
}
