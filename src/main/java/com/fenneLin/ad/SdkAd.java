/*
 * Holds one backend ad's JSON and its per-ad state, and turns page events into listener calls and
 * backend reports. The shown, closed and finished flags make show and close one-shot, and they
 * make isAdEnable false once the ad is shown or finished. report sends an event with adId and
 * posId only when asked. destroy marks the ad finished and removes it from AdRegistry, while
 * release only detaches the listener.
 */
package com.fenneLin.ad;

import com.fenneLin.YmInterstitialAd;
import com.fenneLin.YmRewardAd;
import com.fenneLin.utils.Http;

import org.json.JSONObject;

/**
 * Base of the SDK's ads, made from the backend's ad JSON. The notify calls reach the listener; those
 * with their flag set are the ad's own events and are also reported to the backend.
 */
public class SdkAd {
    protected final JSONObject json;
    private final Config config;
    /**
     * One field serves both kinds of ad; reward events reach it only when it is a
     * RewardAdInteractionListener.
     */
    protected YmInterstitialAd.InterstitialAdInteractionListener listener;
    /**
     * shown is set only by a reported show, closed by the first close, and finished by
     * notifyFinish or destroy; none of them is ever cleared.
     */
    private boolean shown, closed, finished;

    public SdkAd(JSONObject json) {
        this.json = json;
        this.config = new Config(json);
    }

    public String getAdId() {
        // A JSON without an id gives an empty string.
        return json.optString("id");
    }

    public Config getConfig() {
        return config;
    }

    public boolean isAdEnable() {
        return !shown && !finished;
    }

    /** The ad's own show (report) counts once; the shows of ads it opens pass on each time. */
    public void notifyShow(boolean report) {
        // Example: notifyShow(true) called twice runs onAdShow and the report once, then returns
        // early. notifyShow(false) runs onAdShow every time and leaves shown unchanged, since
        // OR-ing with false keeps it as it was.
        if (report && shown) return;
        shown |= report;
        if (listener != null) listener.onAdShow();
        report(report, "show");
    }

    public void notifyClick(boolean report) {
        if (listener != null) listener.onAdClick();
        report(report, "click");
    }

    public void notifyReward(boolean report) {
        if (rewardListener() != null) rewardListener().onRewardVerify();
        report(report, "reward");
    }

    public void notifyComplete(boolean report) {
        if (rewardListener() != null) rewardListener().onAdComplete();
        report(report, "complete");
    }

    /** The listener hears onAdClose once. */
    public void notifyClose(boolean close, boolean skip) {
        // A skip is always reported and handled before the close, so the listener hears
        // onAdSkipped before onAdClose.
        if (skip) {
            if (rewardListener() != null) rewardListener().onAdSkipped();
            report(true, "skip");
        }
        // A second close, or a close after notifyFinish, neither calls the listener nor reports
        // again.
        if (close && !closed) {
            closed = true;
            if (listener != null) listener.onAdClose();
            report(true, "close");
        }
    }

    /** The ad is over: closes it if not closed yet. */
    public void notifyFinish(boolean report) {
        // Closing first means a finish without an earlier close still gives the listener
        // onAdClose, and that close report is sent even when report is false.
        notifyClose(true, false);
        finished = true;
        report(report, "finish");
    }

    public void notifyHelpUsed() {
        report(true, "help");
    }

    public void release() {
        listener = null;
    }

    public void destroy() {
        finished = true;
        // The ad is also removed from the registry, so a lookup by id returns null afterwards; the
        // listener stays set unless release is called.
        AdRegistry.remove(this);
    }

    private YmRewardAd.RewardAdInteractionListener rewardListener() {
        // Returns null for a plain interstitial listener, so reward, complete and skip events
        // reach no listener, though they may still be reported.
        return listener instanceof YmRewardAd.RewardAdInteractionListener ? (YmRewardAd.RewardAdInteractionListener) listener : null;
    }

    private void report(boolean report, String event) {
        // posId is read from the ad JSON; a missing key sends an empty string.
        if (report) Http.report(event, "adId", getAdId(), "posId", json.optString("posId"));
    }

    /** The ad's settings from the backend (times in seconds). */
    public static class Config {
        private final JSONObject json;

        Config(JSONObject json) {
            this.json = json;
        }

        public int getCountdown() {
            return json.optInt("countdown", 30);
        }

        public int getPreCountdown() {
            return json.optInt("preCountdown", 0);
        }

        public int getCloseDelay() {
            return json.optInt("closeDelay", 30);
        }

        public int getCloseButtonPosition() {
            return json.optInt("closeButtonPosition", 2);
        }

        public int getCoinMode() {
            return json.optInt("coinMode", 0);
        }

        public int getInterstitialFlags() {
            return json.optInt("interstitialFlags", 0);
        }

        /** A fresh copy each call: the page adds its result to it. */
        public JSONObject getRewardParams() {
            try {
                // rewardParams is held as a string of JSON and parsed again on each call. A
                // missing key parses "{}", and text that cannot be parsed falls back to an empty
                // object.
                return new JSONObject(json.optString("rewardParams", "{}"));
            } catch (Exception e) {
                return new JSONObject();
            }
        }

        public JSONObject getRewardAd() {
            // Null when the key is missing or its value is not an object.
            return json.optJSONObject("rewardAd");
        }

        public double getRewardAdSkipRate() {
            return json.optDouble("rewardAdSkipRate", 0);
        }
    }
}
