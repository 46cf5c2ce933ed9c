/*
 * Single shared instance. init stores the application context in AppGlobals and starts a
 * background load of the backend config.
 */
package com.fenneLin.activityComm;

import android.content.Context;

import com.fenneLin.app.AppGlobals;
import com.fenneLin.config.AppConfig;
import com.fenneLin.utils.Http;
import com.fenneLin.utils.Logger;

/** Sets the SDK up once per application: its context, and the backend's config into AppConfig. */
public final class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();
    private Context app;

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // The application context is preferred so no activity is kept alive; the given context is
        // used when there is no application context.
        Context c = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A repeat call with the same context does nothing, so the config is fetched once per
        // context; synchronized stops two racing calls from both fetching.
        if (c == app) return;
        app = c;
        AppGlobals.setContext(c);
        Http.IO.execute(() -> {
            try {
                // Until this finishes, or if it fails, AppConfig keeps its defaults.
                AppConfig.load(Http.call("/config", null));
            } catch (Exception e) {
                Logger.debug("AppInitializer", "config not loaded: " + e);
            }
        });
    }
}
