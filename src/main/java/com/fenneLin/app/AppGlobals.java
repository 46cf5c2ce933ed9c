/*
 * Gives code that has no context of its own an application context.
 */
package com.fenneLin.app;

import android.content.Context;

/** The application context: the running application's, else the one the SDK was set up with. */
public final class AppGlobals {
    private static Context context;

    public static Context getContext() {
        try {
            // Finds the running application through reflection on
            // ActivityThread.currentApplication. Any failure or a null result falls back to the
            // stored context, which stays null until setContext runs.
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) return (Context) app;
        } catch (Throwable ignored) {
        }
        return context;
    }

    public static void setContext(Context c) {
        context = c;
    }
}
