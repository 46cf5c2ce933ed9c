// Stand-in for HMS Scan Kit's RemoteView, a camera preview: frames come in through onPreviewFrame and are decoded by ScanUtil.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends View {
    private final boolean continuously;
    private OnResultCallback callback;
    private boolean previewing;
    private boolean scanning = true;
    private boolean light;

    private RemoteView(Activity context, boolean continuously) {
        super(context);
        this.continuously = continuously;
    }

    public static class Builder {
        private Activity context;
        private boolean continuously;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        /**
         * The box is ignored in this stub, so the whole frame is decoded; in Scan Kit it limits
         * where codes are looked for.
         */
        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        public Builder setContinuouslyScan(boolean continuously) {
            this.continuously = continuously;
            return this;
        }

        /**
         * Ignored here; in Scan Kit it limits which code formats are read.
         */
        public Builder setFormat(int format) {
            return this;
        }

        public Builder enableReturnBitmap() {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, continuously);
        }
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    /** A camera frame: decoded while the preview runs and scanning is on. */
    public void onPreviewFrame(Bitmap frame) {
        if (!previewing || !scanning || callback == null) return;
        HmsScan[] scans = ScanUtil.decodeWithBitmap(getContext(), frame, null);
        if (scans.length == 0) return;
        // A single scan stops after its first result.
        scanning = continuously;
        callback.onResult(scans);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        previewing = true;
    }

    public void onPause() {
        previewing = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
        previewing = false;
        callback = null;
    }

    public void pauseContinuouslyScan() {
        scanning = false;
    }

    public void resumeContinuouslyScan() {
        scanning = true;
    }

    public void switchLight() {
        light = !light;
    }

    public boolean getLightStatus() {
        return light;
    }
}
