/*
 * Wraps a scan kit RemoteView in a FrameLayout so the plugin can add it to a view hierarchy and
 * drive it as a ScanViewHost. The Rect constructor builds the remote view in continuous-scan mode,
 * limited to the given bounding box, and fills the frame with it. Lifecycle calls, pause and
 * resume, and torch control are passed straight to the remote view. A boolean tracks whether
 * scanning is paused, and an optional DestroyListener is told when the view is destroyed.
 */
package com.lt.plugin.scan;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.lt.plugin.ActivityBase;
import com.lt.plugin.DestroyListener;
import com.lt.plugin.ScanViewHost;

class XScanView extends FrameLayout implements ScanViewHost {

    private RemoteView remoteView;
    private DestroyListener destroyListener;
    private boolean scanning;


    public XScanView(Context context) {
        super(context);
    }

    public XScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XScanView(ActivityBase activity, Rect rect) {
        this(activity);
        initRemoteView(rect);
    }


    void setResultCallback(OnResultCallback callback) {
        // The callback replaces any earlier one, so only the most recent listener receives
        // detections.
        remoteView.setOnResultCallback(callback);
    }


    public void setDestroyListener(DestroyListener destroyListener) {
        this.destroyListener = destroyListener;
    }

    private void initRemoteView(Rect rect) {
        remoteView = new RemoteView.Builder()
                .setContext((Activity) getContext())
                .setBoundingBox(rect)
                .setContinuouslyScan(true)
                .setFormat(0)
                .enableReturnBitmap()
                .build();

        // The remote view expects its create step before it is added and before the start and
        // resume calls the owner makes later.
        remoteView.onCreate(null);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(remoteView, params);

        // Continuous scanning begins active, so the flag starts true; after that it changes only
        // through pauseScan and resumeScan, not through the camera's own state.
        scanning = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onDestroy() {
        remoteView.onDestroy();
        // The listener runs after the remote view is released, so the owner can drop its reference
        // and unregister lifecycle forwarding.
        if (destroyListener != null) destroyListener.onDestroy();
    }

    @Override
    public void onPause() {
        remoteView.onPause();
    }

    @Override
    public void onResume() {
        remoteView.onResume();
    }

    @Override
    public void onStart() {
        remoteView.onStart();
    }

    @Override
    public void onStop() {
        remoteView.onStop();
    }


    boolean isLightOn() {
        return remoteView.getLightStatus();
    }

    public boolean isScanning() {
        return scanning;
    }

    void pauseScan() {
        remoteView.pauseContinuouslyScan();
        scanning = false;
    }

    void resumeScan() {
        remoteView.resumeContinuouslyScan();
        scanning = true;
    }

    void toggleLight() {
        remoteView.switchLight();
    }


}
