// Stand-in for the app shell's MessageHelper: messages to the user, JSON results and unit conversion.
package com.lt.plugin;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class MessageHelper {
    private MessageHelper() {
    }

    public static void reportError(Context context, String message, String module) {
        Log.e("MessageHelper", module + ": " + message);
        showToast(context, "[" + module + "] " + message);
    }

    public static void showMessage(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static String toJson(Map<String, Object> params) {
        return new JSONObject(params).toString();
    }

    public static ParamsBuilder builder(int capacity) {
        return new ParamsBuilder(capacity);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static final class ParamsBuilder {
        private final Map<String, Object> params;

        ParamsBuilder(int capacity) {
            params = new HashMap<>(capacity);
        }

        public ParamsBuilder put(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Map<String, Object> build() {
            return params;
        }
    }
}
