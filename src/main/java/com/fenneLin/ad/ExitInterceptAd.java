/*
 * Preloads a reward ad for a product and channel and shows it on demand. load fills ad later on
 * the main thread, and a failed load sets it back to null. Before a load has succeeded, show
 * answers with onAdError.
 */
package com.fenneLin.ad;

import android.app.Activity;

import com.fenneLin.YmLoadManager;
import com.fenneLin.YmRewardAd;
import com.fenneLin.YmScene;

/** A reward ad loaded ahead, shown when the user leaves the task page. */
public class ExitInterceptAd {
    private RewardAd ad;

    public void load(String productId, String channel) {
        YmLoadManager.request(new YmScene.Builder().setPosId(productId).setChannel(channel).build(), true, (ad, e) -> this.ad = (RewardAd) ad);
    }

    public boolean isLoaded() {
        // Also false once the ad has been shown or finished.
        return ad != null && ad.isAdEnable();
    }

    public void show(Activity activity, YmRewardAd.RewardAdInteractionListener listener) {
        if (ad == null) {
            listener.onAdError();
            return;
        }
        ad.setRewardAdInteractionListener(listener);
        ad.showRewardAd(activity);
    }
}
