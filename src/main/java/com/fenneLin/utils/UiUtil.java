/*
 * Small helpers for drawables, resource lookup, urls, the status bar, pixel sizes and dates, most
 * of them reading the app-wide context.
 */
package com.fenneLin.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateUtils;

import com.fenneLin.app.AppGlobals;

public final class UiUtil {
    public static Drawable tintDrawable(Drawable drawable, int color) {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable d = drawable.mutate();
        d.setTint(color);
        return d;
    }

    /** The resource by name in the app's package (the host app may override it), else rValue. */
    public static int getResId(int rValue, String name, String type) {
        Context c = AppGlobals.getContext();
        // getIdentifier returns 0 when no resource has that name and type, and that case selects
        // the fallback.
        int id = c.getResources().getIdentifier(name, type, c.getPackageName());
        return id != 0 ? id : rValue;
    }

    /** The url's host, "" when it has none. */
    public static String getDomain(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // setStatusBarColor exists from API 21 on; on older systems the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) activity.getWindow().setStatusBarColor(color);
    }

    public static int dp2px(float dp) {
        // Rounded to the nearest pixel; for example, 8 dp at density 2.75 gives 22 px.
        return Math.round(dp * AppGlobals.getContext().getResources().getDisplayMetrics().density);
    }

    public static boolean isNewDay(long time) {
        // True for any time outside the device's current calendar day, including times on later
        // days.
        return !DateUtils.isToday(time);
    }
}
