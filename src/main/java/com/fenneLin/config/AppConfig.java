/*
 * Static holder for the backend config JSON, which load replaces as a whole. Each getter reads one
 * key with a default, so callers get defaults until load has run.
 */
package com.fenneLin.config;

import org.json.JSONObject;

/** The backend's config (loaded at start-up), with defaults; delays in ms, the timeout in seconds. */
public final class AppConfig {
    /**
     * volatile, so a config swapped in by the background load is seen by other threads; it starts
     * empty, so every getter returns its default.
     */
    private static volatile JSONObject config = new JSONObject();
    /**
     * debug is kept apart from the backend JSON, so load leaves it unchanged.
     */
    private static boolean debug;

    public static void load(JSONObject json) {
        // load replaces rather than merges, so keys missing from the new JSON fall back to
        // defaults. json must not be null, because every getter reads from it directly.
        config = json;
    }

    public static int getAutoCloseFlags() {
        return config.optInt("autoCloseFlags", 0);
    }

    public static String getString(String key, String def) {
        return config.optString(key, def);
    }

    public static JSONObject getObject(String key) {
        JSONObject o = config.optJSONObject(key);
        // Callers always get an object, empty when the key is missing or its value is not an
        // object.
        return o == null ? new JSONObject() : o;
    }

    public static long getOwnerPageCheckDelay() {
        return config.optLong("ownerPageCheckDelay", 5000);
    }

    public static long getNeedPostCheckDelay() {
        return config.optLong("needPostCheckDelay", 5000);
    }

    public static int getPageReadyTimeout() {
        return config.optInt("pageReadyTimeout", 15);
    }

    public static boolean isIgnoreSslError() {
        return config.optBoolean("ignoreSslError", false);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }
}
