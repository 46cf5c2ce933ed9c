/*
 * Exercises the Scan plug-in from an ActivityBase under Robolectric: a plain scan, a scan with
 * options, and decoding a blank bitmap, printing each answer. It also prints whether feature 8
 * counts as bought and what toast follows the plain scan. The preview check looks at whether
 * scanWithOptions put an XScanView first in the activity's web view container.
 */
package com.lt.plugin.scan;

import android.graphics.Bitmap;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.AppHelper;
import com.lt.plugin.IScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Plays the app shell: its page activity calls the scan plug-in, as the page would. */
@RunWith(RobolectricTestRunner.class)
public class ScanExample {
    @Test
    public void shell() {
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        Scan scan = new Scan();
        System.out.println("feature 8 (scan) bought: " + AppHelper.hasFeature(8));

        scan.scan(activity, result -> System.out.println("scan answered: \"" + result + "\""), null);
        System.out.println("after scan, the shell shows: " + ShadowToast.getTextOfLatestToast());

        IScan.ScanOptions options = new IScan.ScanOptions();
        options.margin = 100;
        scan.scanWithOptions(activity, options, result -> System.out.println("preview answered: \"" + result + "\""), null);
        System.out.println("preview added: " + (activity.getWebViewContainer().getChildAt(0) instanceof XScanView));

        // A newly created ARGB_8888 bitmap has only transparent pixels, so it holds no code to
        // decode.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        System.out.println("decodeQrBitmap answered: \"" + scan.decodeQrBitmap(activity, bitmap) + "\"");
    }
}
