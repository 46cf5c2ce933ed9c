/*
 * Entry object that starts the plug-in's activities with a posId as an extra and writes page
 * events to the Android log.
 */
package com.lt.plugin.zj;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * The ZJ plug-in's entry that the app shell holds: opens the plug-in's pages for a posId and logs
 * their events.
 */
public class Zj {

    static final String TAG = "Zj";

    /** Opens the content page showing the content ad for posId. */
    public void showContentList(Activity activity, String posId) {
        // The content page reads the posId under the key "k_extra".
        activity.startActivity(new Intent(activity, ContentListActivity.class).putExtra("k_extra", posId));
    }

    /** Opens the page listing the feed video ads for posId. */
    public void showExpressFeedFullVideo(Activity activity, String posId) {
        // The extra key is the activity's own constant, so the sender and the reader always use
        // the same key.
        activity.startActivity(new Intent(activity, ExpressFeedFullVideoActivity.class)
                .putExtra(ExpressFeedFullVideoActivity.EXTRA_POS_ID, posId));
    }

    /** Writes a page's event with its params to the Android log. */
    public void log(String type, String event, String params) {
        // Logged at info level as "type event params", joined by single spaces.
        Log.i(TAG, type + " " + event + " " + params);
    }
}
