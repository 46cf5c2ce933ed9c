/*
 * Runs the Zj plug-in under Robolectric from a plain shell activity. Each show call is expected to
 * start an activity, which is then built from the recorded intent before its views are read. Order
 * matters: getNextStartedActivity takes the intent recorded by the show call just before it. The
 * main looper is idled so work the page posts during setup runs before its views are read. At the
 * end, every log line written under Zj.TAG is printed.
 */
package com.lt.plugin.zj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lt.plugin.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Plays the app shell: gets the ZJ plug-in, opens both its pages for a posId, prints what they show and log. */
@RunWith(RobolectricTestRunner.class)
public class ZjExample {

    @Test
    public void run() {
        Activity shell = Robolectric.buildActivity(Activity.class).setup().get();
        // The cast requires AppHelper.getZj to return this package's Zj.
        Zj zj = (Zj) AppHelper.getZj();

        zj.showContentList(shell, "demo-content");
        Activity content = Robolectric.buildActivity(ContentListActivity.class,
                shadowOf(shell).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = content.findViewById(R.id.container);
        System.out.println("content page shows: " + ((TextView) container.getChildAt(0)).getText());

        zj.showExpressFeedFullVideo(shell, "demo-feed");
        Activity feed = Robolectric.buildActivity(ExpressFeedFullVideoActivity.class,
                shadowOf(shell).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = feed.findViewById(R.id.list_view);
        // A RecyclerView creates no rows until it is measured and laid out, so this 1080 by 1920
        // pass is what gives getChildCount a nonzero value.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is read as a ViewGroup whose first child is a TextView.
            System.out.println("feed page row " + i + ": " + ((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getText());
        }

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Zj.TAG)) {
            System.out.println("log: " + item.msg);
        }
    }
}
