/*
 * Writes debug-level log lines only while the app config reports debug mode.
 */
package com.fenneLin.utils;

import android.util.Log;

import com.fenneLin.config.AppConfig;

public final class Logger {
    public static void debug(String tag, String msg) {
        if (AppConfig.isDebug()) Log.d(tag, msg);
    }
}
