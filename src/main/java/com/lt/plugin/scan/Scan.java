/*
 * Bridges the plugin's scan requests to the scan kit in two ways: a full-screen system scanner
 * reached through an activity result, or an embedded XScanView preview placed behind the
 * activity's web view container. scanWithOptions checks the feature flag and the camera
 * permission, then either launches the system scanner or hands off to applyCommand. applyCommand
 * creates the preview on first use or runs a named command against the existing one. While a
 * preview exists, the activity lifecycle events are forwarded to it, and a DestroyListener clears
 * the shared scanView field and unregisters this listener.
 */
package com.lt.plugin.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.lt.plugin.ActivityBase;
import com.lt.plugin.ActivityCallback;
import com.lt.plugin.AppHelper;
import com.lt.plugin.DestroyListener;
import com.lt.plugin.IScan;
import com.lt.plugin.LifeCycleListener;
import com.lt.plugin.MessageHelper;
import com.lt.plugin.StringCallback;

public class Scan implements IScan, LifeCycleListener {

    private static final String CMD_REMOVE = "remove";
    private static final String CMD_RESUME = "resume";
    private static final String CMD_PAUSE = "pause";
    private static final String CMD_LIGHT = "light";
    private static final String CMD_STATUS = "status";

    /**
     * Set by the "pause" command and cleared by "resume" or by creating a preview, so that the
     * delayed auto-resume after a result does not restart a scan the caller paused on purpose.
     */
    private boolean paused;
    /**
     * Only one embedded preview exists at a time; it is null until applyCommand creates it and is
     * reset to null by the view's destroy listener.
     */
    private XScanView scanView = null;

    @Override
    public void onStop(ActivityBase activity) {
        if (scanView != null) scanView.onStop();
    }

    @Override
    public void onDestroy(ActivityBase activity) {
        if (scanView != null) scanView.onDestroy();
    }

    @Override
    public void onResume(ActivityBase activity) {
        if (scanView != null) scanView.onResume();
    }

    @Override
    public void onPause(ActivityBase activity) {
        if (scanView != null) scanView.onPause();
    }

    private void launchSystemScan(final ActivityBase activity, final StringCallback<String> callback, final ActivityCallback<ActivityBase, StringCallback<String>> listener) {
        activity.setOnActivityResultListener(new ActivityBase.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // 801 is the request code passed to startScan below, so results from other
                // launches are ignored and left for other handlers.
                if (requestCode != 801) return;
                // The listener is cleared as soon as its result arrives, so later activity results
                // never reach this callback.
                activity.setOnActivityResultListener(null);

                if (callback == null) return;
                String result = null;
                if (resultCode == Activity.RESULT_OK) {
                    HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
                    if (obj != null) {
                        result = obj.originalValue;
                    }
                }
                // A cancelled scan, a missing result object or a null value all reach the callback
                // as an empty string rather than null.
                if (result == null) result = "";
                callback.onResult(result);
            }
        });
        ScanUtil.startScan(activity, 801, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create());
    }

    @Override
    public void scan(ActivityBase activity, StringCallback<String> callback, ActivityCallback<ActivityBase, StringCallback<String>> listener) {
        scanWithOptions(activity, null, callback, listener);
    }

    @Override
    public void scanWithOptions(ActivityBase activity, final ScanOptions options, final StringCallback<String> callback, final ActivityCallback<ActivityBase, StringCallback<String>> listener) {
        if (!AppHelper.hasFeature(8)) {
            MessageHelper.reportError(activity, "", "scan");
            return;
        }

        activity.requestPermissions(new ActivityBase.PermissionCallback() {
            @Override
            public void onPermissionResult(boolean allGranted) {
                if (allGranted) {
                    // Options with a command or a positive margin select the embedded preview;
                    // null options (as passed by scan) or options with neither select the
                    // full-screen scanner.
                    if (options != null && (!TextUtils.isEmpty(options.command)
                            || options.margin > 0)) {
                        applyCommand(activity, options, callback);
                    } else {
                        launchSystemScan(activity, callback, listener);
                    }
                } else {
                    MessageHelper.showMessage(activity, R.string.scan_qr_error);
                    // On a refused permission the caller still gets exactly one result, the empty
                    // string, so it is not left waiting.
                    if (callback != null) callback.onResult("");
                }
            }
        }, R.string.rationale_ask_again, Manifest.permission.CAMERA);
    }

    @Override
    public void onStart(ActivityBase activity) {
        if (scanView != null) scanView.onStart();
    }

    @Override
    public String decodeQrBitmap(Context context, Bitmap bitmap) {
        if (!AppHelper.hasFeature(8)) {
            MessageHelper.reportError(context, "", "scan");
            return "";
        }
        HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(context, bitmap, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create());
        return hmsScans != null && hmsScans.length > 0 ? hmsScans[0].originalValue : "";
    }

    private void applyCommand(ActivityBase activity, final ScanOptions options, StringCallback<String> callback) {
        if (!TextUtils.isEmpty(options.command)) {
            // Commands act only on an existing preview; with none, the call returns without
            // invoking the callback.
            if (scanView == null) return;
            switch (options.command) {
                case CMD_PAUSE:
                    paused = true;
                    scanView.pauseScan();
                    break;
                case CMD_RESUME:
                    paused = false;
                    scanView.resumeScan();
                    break;
                case CMD_REMOVE: {
                    // 移除预览
                    ViewGroup container = activity.getWebViewContainer();
                    if (container != null) {
                        // The reference is kept locally because onDestroy runs the destroy
                        // listener, which sets scanView to null before removeView is reached.
                        XScanView view = scanView;
                        view.onStop();
                        scanView.onDestroy();
                        container.removeView(view);
                        // Zero margins give the web view back the space the preview had taken.
                        applyMargins(container, 0, 0);
                    }
                }
                break;
                case CMD_LIGHT:
                    scanView.toggleLight();
                    break;
                case CMD_STATUS: {
                    if (callback != null) {
                        // Replies with a JSON object holding two booleans, "scanning" from the
                        // view's pause/resume flag and "light" from the torch status.
                        callback.onResult(MessageHelper.toJson(MessageHelper.builder(2)
                                .put("scanning", scanView.isScanning())
                                .put("light", scanView.isLightOn())
                                .build()));
                    }
                }
                break;
                default:
                    break;
            }
            return;
        }

        ViewGroup container = activity.getWebViewContainer();
        if (container == null) return;

        if (scanView == null) {

            // Any position other than "bottom", including null, puts the preview at the top.
            boolean showOnTop = !"bottom".equals(options.position);
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Example: if the margin converts to 400 px, h is 399; at the top the box spans 0 to
            // 399, and at the bottom on a 1920 px tall display it spans 1521 to 1920.
            int h = MessageHelper.dpToPx(activity, options.margin) - 1;
            int top, bottom;

            if (showOnTop) {
                top = 0;
                bottom = h;
            } else {
                bottom = dm.heightPixels;
                top = bottom - h;
            }
            Rect rect = new Rect(0, top, dm.widthPixels, bottom);

            scanView = new XScanView(activity, rect);
            scanView.setId(AppHelper.generateViewId());
            scanView.setDestroyListener(new DestroyListener() {
                @Override
                public void onDestroy() {
                    scanView = null;
                    activity.removeLifeCircleListener(Scan.this);
                }
            });

            paused = false;

            // Registering here forwards start, resume, pause, stop and destroy events to the
            // preview until its destroy listener removes this listener again.
            activity.addLifeCircleListener(this);

            // Index 0 places the preview first among the container's children, so it is drawn
            // beneath them.
            container.addView(scanView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Moves the other children away from the side the preview occupies by h pixels,
            // leaving the scan area visible.
            applyMargins(container, showOnTop ? h : 0, !showOnTop ? h : 0);

            // The activity is already running, so the preview is started and resumed by hand
            // instead of waiting for the next lifecycle event.
            scanView.onStart();
            scanView.onResume();
        }
        // Runs on every non-command call; an existing preview keeps its box and margins, and only
        // the latest callback and delay receive results.
        scanView.setResultCallback(new ScanResultCallback(callback, options.delay));
    }

    /**
     * Sets the top and bottom margins of every child except the preview; children whose layout
     * params are not margin params are left as they are.
     */
    private void applyMargins(ViewGroup container, int top, int bottom) {
        int n = container.getChildCount();
        ViewGroup.LayoutParams p;
        ViewGroup.MarginLayoutParams margins;
        View c;
        for (int i = 0; i < n; i++) {
            c = container.getChildAt(i);
            if (c instanceof XScanView) continue;
            p = c.getLayoutParams();
            if (p instanceof ViewGroup.MarginLayoutParams) {
                margins = (ViewGroup.MarginLayoutParams) p;
                margins.topMargin = top;
                margins.bottomMargin = bottom;
                c.setLayoutParams(margins);
            }
        }
    }

    /**
     * Reports each detection, pauses continuous scanning and schedules a resume on the main
     * thread, so the same code is not reported again and again.
     */
    private class ScanResultCallback implements OnResultCallback {

        private final StringCallback<String> callback;
        private final int delayMillis;
        private final Handler handler;
        private final Runnable resumeTask;

        ScanResultCallback(StringCallback<String> callback, int delayMillis) {
            this.handler = new Handler(Looper.getMainLooper());
            this.resumeTask = new Runnable() {
                @Override
                public void run() {
                    // Skips the resume if the preview has been removed meanwhile or a "pause"
                    // command arrived during the delay.
                    if (scanView != null && !paused) {
                        scanView.resumeScan();
                    }
                }
            };
            this.callback = callback;
            // Delays under 200 ms fall back to 1000 ms; for example 150 becomes 1000, while 500
            // stays 500.
            this.delayMillis = delayMillis < 200 ? 1000 : delayMillis;
        }

        @Override
        public void onResult(HmsScan[] hmsScans) {
            if (hmsScans != null && hmsScans.length > 0) {
                // Only the first decoded value is passed on when several codes are found at once.
                if (callback != null) callback.onResult(hmsScans[0].originalValue);
                scanView.pauseScan();
                handler.postDelayed(resumeTask, delayMillis);
            }
        }
    }
}
