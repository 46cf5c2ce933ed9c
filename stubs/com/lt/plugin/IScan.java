// Stand-in for the app shell's IScan: the scan plug-in's entry points and the page's scan options.
package com.lt.plugin;

import android.content.Context;
import android.graphics.Bitmap;

public interface IScan {
    void scan(ActivityBase activity, StringCallback<String> callback, ActivityCallback<ActivityBase, StringCallback<String>> listener);

    void scanWithOptions(ActivityBase activity, ScanOptions options, StringCallback<String> callback, ActivityCallback<ActivityBase, StringCallback<String>> listener);

    String decodeQrBitmap(Context context, Bitmap bitmap);

    class ScanOptions {
        public String command;
        /** Height of the preview band in dp. */
        public int margin;
        /** "bottom" puts the band at the bottom; anything else at the top. */
        public String position;
        /** Milliseconds before scanning resumes after a result. */
        public int delay;
    }
}
