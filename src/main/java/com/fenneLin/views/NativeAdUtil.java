package com.fenneLin.views;

import com.fenneLin.ad.NativeAdManager;

/** Holds the SDK's NativeAdManager. */
public final class NativeAdUtil {
    private static final Object INSTANCE = new NativeAdManager();

    public static Object getInstance() {
        return INSTANCE;
    }
}
