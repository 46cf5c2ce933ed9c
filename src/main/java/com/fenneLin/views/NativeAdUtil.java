/*
 * Creates one NativeAdManager when the class loads and returns that same instance to every caller.
 */
package com.fenneLin.views;

import com.fenneLin.ad.NativeAdManager;

/** Holds the SDK's NativeAdManager. */
public final class NativeAdUtil {
    private static final NativeAdManager INSTANCE = new NativeAdManager();

    public static NativeAdManager getInstance() {
        return INSTANCE;
    }
}
