/*
 * Interstitial built from the backend JSON. Showing it opens InterstitialAdWebView with the ad's
 * id and url, and SdkAd's notify calls deliver its events to the listener set here.
 */
package com.fenneLin.ad;

import android.app.Activity;
import android.content.Intent;

import com.fenneLin.YmInterstitialAd;
import com.fenneLin.activityComm.InterstitialAdWebView;

import org.json.JSONObject;

public class InterstitialAd extends SdkAd implements YmInterstitialAd {
    public InterstitialAd(JSONObject json) {
        super(json);
    }

    @Override
    public void setInterstitialAdInteractionListener(InterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Opens the ad task page with the ad's id and url. */
    @Override
    public void showInterstitialAd(Activity activity) {
        // An ad that was already shown or finished is not opened again; the listener hears
        // onAdError instead.
        if (!isAdEnable()) {
            if (listener != null) listener.onAdError();
            return;
        }
        // If url is missing from the JSON, an empty string is passed.
        activity.startActivity(new Intent(activity, InterstitialAdWebView.class)
                .putExtra("id", getAdId()).putExtra("url", json.optString("url")));
    }
}
