/*
 * Robolectric tests, at xhdpi, for the Scan plugin. They cover the full-screen scan started for a
 * result, the embedded XScanView preview placed in the activity's web view container and
 * controlled by option commands, and QR decoding of bitmaps. Results arrive through results::add.
 * Frames are QR bitmaps drawn from a zxing BitMatrix and fed straight to the preview's RemoteView.
 * AppHelper keeps granted features in a static set, so each test clears it, and ready grants
 * feature 8 and the camera permission.
 */
package com.lt.plugin.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.lt.plugin.ActivityBase;
import com.lt.plugin.AppHelper;
import com.lt.plugin.IScan;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ScanTest {
    /**
     * One plugin object per test; its preview state does not outlive the test.
     */
    private final Scan scan = new Scan();
    private final List<String> results = new ArrayList<>();
    private ActivityController<ActivityBase> controller;
    private ActivityBase activity;

    @Before
    public void setUp() {
        // Features granted by earlier tests in the same sandbox are dropped.
        ((Set<?>) ReflectionHelpers.getStaticField(AppHelper.class, "FEATURES")).clear();
        controller = Robolectric.buildActivity(ActivityBase.class).setup();
        activity = controller.get();
    }

    /**
     * Without both grants, scan calls only toast or ask for permission (see
     * featureAndPermissionGate).
     */
    private void ready() {
        AppHelper.grantFeature(8);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * A null command opens the preview with the given margin, position and delay; the other
     * commands act on a preview that is already open.
     */
    private void call(String command, int margin, String position, int delay) {
        IScan.ScanOptions o = new IScan.ScanOptions();
        o.command = command;
        o.margin = margin;
        o.position = position;
        o.delay = delay;
        scan.scanWithOptions(activity, o, results::add, null);
    }

    /**
     * The status result is removed from results, so later checks see only scan results.
     */
    private JSONObject status() throws Exception {
        call("status", 0, null, 0);
        return new JSONObject(results.remove(results.size() - 1));
    }

    /**
     * The page is the container's last child, and its margins show the room left for the preview.
     */
    private ViewGroup.MarginLayoutParams page() {
        ViewGroup c = activity.getWebViewContainer();
        return (ViewGroup.MarginLayoutParams) c.getChildAt(c.getChildCount() - 1).getLayoutParams();
    }

    /**
     * The container's first child is the preview group, and that group's first child is the
     * RemoteView.
     */
    private void frame(String text) throws Exception {
        ViewGroup preview = (ViewGroup) activity.getWebViewContainer().getChildAt(0);
        ((RemoteView) preview.getChildAt(0)).onPreviewFrame(qr(text));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Each true cell of the 120 by 120 matrix becomes a black pixel and every other cell a white
     * one.
     */
    static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
        Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        return b;
    }

    @Test
    public void scanGivesScreenResultAndCancelGivesEmpty() {
        ready();
        ShadowActivity shadow = shadowOf(activity);
        scan.scan(activity, results::add, null);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // The result intent carries an HmsScan under SCAN_RESULT, and its text is passed to the
        // callback.
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan("hello")));
        scan.scan(activity, results::add, null);
        // A cancelled scan still calls back, with an empty string.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("hello", ""), results);
    }

    @Test
    public void embeddedPreviewGivesEachResultThenResumesAfterDelay() throws Exception {
        ready();
        call(null, 100, "top", 500);
        assertTrue(activity.getWebViewContainer().getChildAt(0) instanceof XScanView);
        // With position top the margin goes on the page's top edge and the bottom stays 0; the
        // bottom position mirrors this.
        assertEquals(199, page().topMargin);
        assertEquals(0, page().bottomMargin);
        frame("A");
        // After A the preview waits the 500 ms delay, so B is dropped and C, sent after the delay,
        // is delivered.
        frame("B");
        idle(500);
        frame("C");
        assertEquals(Arrays.asList("A", "C"), results);
    }

    @Test
    public void commandsPauseResumeLightStatusRemove() throws Exception {
        ready();
        call(null, 100, "bottom", 500);
        assertEquals(199, page().bottomMargin);
        call("pause", 0, null, 0);
        // Frames are dropped while paused, and status reports scanning as false.
        frame("A");
        assertFalse(status().getBoolean("scanning"));
        call("resume", 0, null, 0);
        call("light", 0, null, 0);
        JSONObject status = status();
        assertTrue(status.getBoolean("scanning") && status.getBoolean("light"));
        frame("B");
        assertEquals(Arrays.asList("B"), results);
        call("remove", 0, null, 0);
        // remove takes the preview out, leaving only the page, and resets the page's margin to 0.
        assertEquals(1, activity.getWebViewContainer().getChildCount());
        assertEquals(0, page().bottomMargin);
    }

    @Test
    public void decodeQrBitmapGivesTextOrEmpty() throws Exception {
        AppHelper.grantFeature(8);
        assertEquals("hello", scan.decodeQrBitmap(activity, qr("hello")));
        // A blank bitmap gives an empty string rather than null.
        assertEquals("", scan.decodeQrBitmap(activity, Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void activityLifecycleReachesPreview() throws Exception {
        ready();
        call(null, 100, null, 500);
        // Pausing the activity also pauses the preview, so A is dropped; resuming the activity
        // delivers B.
        controller.pause();
        frame("A");
        controller.resume();
        frame("B");
        controller.pause().stop().destroy();
        // After destroy, status gives no result, so results holds only B.
        call("status", 0, null, 0);
        assertEquals(Arrays.asList("B"), results);
    }

    @Test
    public void featureAndPermissionGate() throws Exception {
        // Without the feature, scan and decode each show a toast, ask for no permission and give
        // no callback.
        scan.scan(activity, results::add, null);
        assertEquals("", scan.decodeQrBitmap(activity, qr("x")));
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(results.isEmpty());

        AppHelper.grantFeature(8);
        scan.scan(activity, results::add, null);
        String[] asked = {Manifest.permission.CAMERA};
        // With the feature but a denied camera permission, the error toast is shown and the
        // callback gets an empty string.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.scan_qr_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(""), results);
    }

    @Test
    public void resumeWaitsAtLeast200msAndKeepsCallerPause() throws Exception {
        ready();
        // With delay 0, B at 999 ms after A is dropped and C at 1000 ms is delivered. The pause
        // after C still holds after another 1000 ms, so D is dropped.
        call(null, 100, null, 0);
        frame("A");
        idle(999);
        frame("B");
        idle(1);
        frame("C");
        call("pause", 0, null, 0);
        idle(1000);
        frame("D");
        assertEquals(Arrays.asList("A", "C"), results);
    }

    @Test
    public void commandsNeedPreviewAndPreviewIsBuiltOnce() throws Exception {
        ready();
        // Before a preview exists a command gives no result and starts no activity.
        call("status", 0, null, 0);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        call(null, 100, null, 500);
        // A second open call adds no view and keeps the first call's top placement, so the margin
        // is still on the top edge.
        call(null, 50, "bottom", 500);
        assertEquals(2, activity.getWebViewContainer().getChildCount());
        assertEquals(199, page().topMargin);
        assertTrue(results.isEmpty());
    }
}
