/*
 * Reads and writes int, long and boolean values in the app's private preference file "ym_sdk",
 * opening it through the app-wide context on every call. Writes use apply, so they return before
 * the value reaches disk.
 */
package com.fenneLin.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenneLin.app.AppGlobals;

public final class PrefsStore {
    private static SharedPreferences prefs() {
        return AppGlobals.getContext().getSharedPreferences("ym_sdk", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }
}
