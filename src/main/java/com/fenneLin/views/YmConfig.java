/*
 * Static entry points of the SDK: a shared load manager, opening the reader page, the host's user
 * id and the device id. Both getLoadManager and openReader first run the app initializer with the
 * app-wide context.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.fenneLin.YmLoadManager;
import com.fenneLin.activityComm.AppInitializer;
import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.app.AppGlobals;
import com.fenneLin.config.AppConfig;
import com.fenneLin.utils.Http;
import com.fenneLin.utils.MainTaskExecutor;

public final class YmConfig {
    private static final YmLoadManager LOAD_MANAGER = new YmLoadManager();
    private static String outUserId = "";

    public static int getWebViewProgressColor() {
        return 0xffdf4f26;
    }

    public static YmLoadManager getLoadManager() {
        AppInitializer.getInstance().init(AppGlobals.getContext());
        return LOAD_MANAGER;
    }

    public static void openReader() {
        openReader(null);
    }

    /** Opens the reader page (config "readerUrl") with data as its "data" parameter. */
    public static void openReader(final String data) {
        final Context c = AppGlobals.getContext();
        AppInitializer.getInstance().init(c);
        // The config lookup runs on the Http thread, behind any reports already queued, and only
        // the activity start goes back to the main thread.
        Http.IO.execute(() -> {
            String url = AppConfig.getString("readerUrl", "");
            // With no reader url configured, nothing opens and the caller is not told.
            if (url.isEmpty()) return;
            // data is url-encoded and appended after ? or &, depending on whether the url already
            // has a query. For example, data "a b" on a url containing "?x=1" adds "&data=a%20b".
            if (data != null) url += (url.contains("?") ? "&" : "?") + "data=" + Uri.encode(data);
            // NEW_TASK is set because c is the app-wide context, which may not be an Activity.
            final Intent intent = new Intent(c, SurveyWebView.class).putExtra("url", url).putExtra("back", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A delay of 0 still posts, so the start runs on a later turn of the main thread.
            MainTaskExecutor.getInstance().postDelayed(() -> c.startActivity(intent), 0);
        });
    }

    /** The app's user id, sent with the following ad requests. */
    public static void setOutUserId(String id) {
        // null is stored as "", so getOutUserId never returns null.
        outUserId = id == null ? "" : id;
    }

    public static String getOutUserId() {
        return outUserId;
    }

    /** The device's IMEI; "" where it is refused. */
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) AppGlobals.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from API 26 on; older systems use getDeviceId.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }
}
