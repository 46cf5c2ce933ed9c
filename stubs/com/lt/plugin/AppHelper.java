// Stand-in for the app shell's AppHelper: the shell's record of paid features, view ids and its plug-ins.
package com.lt.plugin;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

public final class AppHelper {
    // Paid features this app holds. The stand-in grants none.
    private static final Set<Integer> FEATURES = new HashSet<>();
    private static Object zj;

    private AppHelper() {
    }

    public static boolean hasFeature(int feature) {
        return FEATURES.contains(feature);
    }

    /** For tests only: records a feature as bought. */
    public static void grantFeature(int feature) {
        FEATURES.add(feature);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /** The shell's ZJ plug-in when the app holds it, else null. */
    public static synchronized Object getZj() {
        if (zj == null) {
            try {
                zj = Class.forName("com.lt.plugin.zj.Zj").getConstructor().newInstance();
            } catch (Exception e) {
                return null;
            }
        }
        return zj;
    }
}
