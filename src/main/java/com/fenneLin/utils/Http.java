/*
 * Sends JSON requests to a backend whose base address comes from the app manifest's meta-data.
 * Event reports are queued on one daemon thread, so they run one at a time in the order given.
 */
package com.fenneLin.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fenneLin.app.AppGlobals;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/** Calls to the SDK's backend (address: the manifest's "ym_backend_url"), in order on one background thread. */
public final class Http {
    /**
     * A single-thread pool runs its tasks in submission order, and the daemon flag keeps this
     * thread from holding the process alive.
     */
    public static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ym-io");
        t.setDaemon(true);
        return t;
    });

    /** GETs path, or POSTs body to it; the answer's JSON. Call on IO. */
    public static JSONObject call(String path, String body) throws Exception {
        Context c = AppGlobals.getContext();
        // The base is looked up on every call and joined to path as a plain string, so exactly one
        // of the two must supply the slash between them.
        String base = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("ym_backend_url");
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        // A non-null body turns the request into a POST with a JSON body; with null the default
        // method, GET, is used.
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.getOutputStream().write(body.getBytes("UTF-8"));
        }
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // response as one string, which must be a single JSON object. An error status makes
        // getInputStream throw instead.
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Sends an event with its key/value pairs to the backend. */
    public static void report(final String event, final Object... keyValues) {
        IO.execute(() -> {
            try {
                JSONObject json = new JSONObject().put("event", event);
                // Entries are read two at a time as key then value, so a trailing key without a
                // value is skipped. Every key must be a String or the cast throws.
                for (int i = 0; i + 1 < keyValues.length; i += 2) json.put((String) keyValues[i], keyValues[i + 1]);
                call("/report", json.toString());
            } catch (Exception e) {
                // Failures are only logged, so the caller never learns that a report was lost.
                Logger.debug("Http", "report " + event + " failed: " + e);
            }
        });
    }
}
