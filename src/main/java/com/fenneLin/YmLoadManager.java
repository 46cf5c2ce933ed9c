/*
 * Turns a YmScene into a backend ad request and hands back either an ad wrapper or an error code.
 * request does the work on Http.IO: it builds a query from the scene and the out user id and calls
 * /ad. When the JSON has an id, it builds a RewardAd or InterstitialAd and registers it in
 * AdRegistry, then posts the result to the main thread. The two load methods adapt that Result to
 * their own listener types.
 */
package com.fenneLin;

import android.app.Activity;
import android.net.Uri;

import com.fenneLin.ad.AdErrorCode;
import com.fenneLin.ad.AdRegistry;
import com.fenneLin.ad.InterstitialAd;
import com.fenneLin.ad.NativeAdWrapper;
import com.fenneLin.ad.RewardAd;
import com.fenneLin.ad.RewardAdWrapper;
import com.fenneLin.utils.Http;
import com.fenneLin.utils.MainTaskExecutor;
import com.fenneLin.views.YmConfig;

import org.json.JSONObject;

/** Loads ads from the backend; results come on the main thread. */
public class YmLoadManager {
    public interface RewardAdListener {
        void onError(int code, String message);

        void onRewardAdLoad(YmRewardAd ad);
    }

    public interface InterstitialAdListener {
        void onError(int code, String message);

        void onInterstitialAdLoad(YmInterstitialAd ad);
    }

    /** ad is null when error is set. */
    public interface Result {
        void done(InterstitialAd ad, AdErrorCode error);
    }

    public void loadRewardAd(YmScene scene, final RewardAdListener listener) {
        request(scene, true, (ad, e) -> {
            // request pairs a null ad with an error code, and with reward true a non-null ad was
            // built as a RewardAd, so the cast holds.
            if (ad == null) listener.onError(e.getCode(), e.getMsg());
            else listener.onRewardAdLoad(new RewardAdWrapper((RewardAd) ad));
        });
    }

    public void loadYmInterstitialAd(Activity activity, YmScene scene, final InterstitialAdListener listener) {
        request(scene, false, (ad, e) -> {
            // A loaded interstitial is handed out wrapped in NativeAdWrapper.
            if (ad == null) listener.onError(e.getCode(), e.getMsg());
            else listener.onInterstitialAdLoad(new NativeAdWrapper(ad));
        });
    }

    /** Asks the backend for the scene's ad on the background thread and registers it. */
    public static void request(final YmScene s, final boolean reward, final Result result) {
        Http.IO.execute(() -> {
            InterstitialAd ad = null;
            // error is passed along even when an ad loads, so callers test ad for null first. Any
            // exception here, including a null scene, turns the error into AD_REQUEST_EXCEPTION.
            AdErrorCode error = AdErrorCode.AD_NO_FILL;
            try {
                // A Uri.Builder with only query parameters yields a string starting with "?", with
                // each value encoded, for example "/ad?posId=reward_demo&channel=&..." when the
                // scene fields are left empty.
                String query = new Uri.Builder().appendQueryParameter("posId", s.getPosId())
                        .appendQueryParameter("channel", s.getChannel())
                        .appendQueryParameter("thirdUserId", s.getThirdUserId())
                        .appendQueryParameter("extraData", s.getExtraData())
                        .appendQueryParameter("userId", YmConfig.getOutUserId()).build().toString();
                JSONObject json = Http.call("/ad" + query, null);
                // A response without an id counts as no fill.
                if (json.has("id")) {
                    ad = reward ? new RewardAd(json) : new InterstitialAd(json);
                    // The ad is registered before the callback, so the id handed out can be looked
                    // up at once.
                    AdRegistry.put(ad);
                }
            } catch (Exception e) {
                error = AdErrorCode.AD_REQUEST_EXCEPTION;
            }
            final InterstitialAd loaded = ad;
            final AdErrorCode code = error;
            // A delay of 0 moves the callback from Http.IO to the main thread rather than calling
            // it here.
            MainTaskExecutor.getInstance().postDelayed(() -> result.done(loaded, code), 0);
        });
    }
}
