/*
 * Process-wide map from ad id to loaded SdkAd. request adds each new ad, and destroy removes it.
 * ConcurrentHashMap lets the background loader and the main thread use the map at the same time.
 */
package com.fenneLin.ad;

import com.fenneLin.utils.Http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Loaded ads by id, from load until destroyed. */
public final class AdRegistry {
    private static final Map<String, SdkAd> ADS = new ConcurrentHashMap<>();

    public static void put(SdkAd ad) {
        // A later ad with the same id replaces the earlier one.
        ADS.put(ad.getAdId(), ad);
    }

    public static SdkAd get(String id) {
        // ConcurrentHashMap rejects null keys, so a null id is answered with null before any
        // lookup.
        return id == null ? null : ADS.get(id);
    }

    static void remove(SdkAd ad) {
        ADS.remove(ad.getAdId());
    }

    /** Tells the backend that the ad page at startUrl broke the rules (now showing url). */
    public static void reportInvalid(String startUrl, String url) {
        Http.report("invalid", "startUrl", startUrl, "url", url);
    }
}
