/*
 * Robolectric tests that drive the ZJ plug-in's two ad pages against the ZJ SDK classes under
 * stubs and check what the user and the log would see. Each test opens a page with a posId extra
 * and runs the main looper, so the SDK callbacks the stubs post there have fired. It then reads
 * the page's views, the latest toast, or the lines logged under Zj.TAG. The helper open builds and
 * idles a page, log gathers its log lines, and listener builds the page's SDK listener so a test
 * can call callbacks directly, including with null items or null ads.
 */
package com.lt.plugin.zj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lt.plugin.AppHelper;
import com.zj.zjsdk.ad.ZjContentAdListener;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoAd;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ZjTest {

    /**
     * setup() takes the page through create and resume, but the stub SDK classes deliver results
     * through Handler posts on the main looper. Those posts run only when the looper is idled, so
     * without this line no log line, toast or finish would exist yet.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> c, String key, String posId) {
        ActivityController<T> ac = Robolectric.buildActivity(c, new Intent().putExtra(key, posId)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return ac;
    }

    /**
     * Joins every message logged under Zj.TAG so far, one per line and in order, so a test can
     * look for several events in one string.
     */
    private static String log() {
        return ShadowLog.getLogsForTag(Zj.TAG).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /** Calls a page's own listener (its one anonymous class) the way the SDK would. */
    private static Object listener(Activity a) throws Exception {
        // "$1" is the activity's first anonymous class, and an anonymous inner class's constructor
        // takes the enclosing instance as its argument, hence newInstance(a). This holds only
        // while the SDK listener is that first anonymous class and captures nothing else.
        java.lang.reflect.Constructor<?> c = Class.forName(a.getClass().getName() + "$1").getDeclaredConstructors()[0];
        c.setAccessible(true);
        return c.newInstance(a);
    }

    @Test
    public void job13_contentPageShowsAdAndLogsEvents() {
        // The ZjContentAd under stubs names its page "content " + posId and its first item posId +
        // "-0", so "p1" gives the text "content p1" and the id "p1-0" checked below.
        ContentListActivity a = open(ContentListActivity.class, "k_extra", "p1").get();
        ViewGroup container = a.findViewById(R.id.container);
        assertEquals("content p1", ((TextView) container.getChildAt(0)).getText().toString());
        String log = log();
        // The event data is logged as JSON after the event name, so the item's id shows up as
        // "id":"p1-0".
        assertTrue(log, log.contains("ContentVideo onPageEnter {") && log.contains("\"id\":\"p1-0\""));
        assertTrue(log, log.contains("ContentVideo onVideoPlayStart {"));
    }

    @Test
    public void job14_feedPageListsAdsAndResumesEach() {
        ActivityController<ExpressFeedFullVideoActivity> ac =
                open(ExpressFeedFullVideoActivity.class, ExpressFeedFullVideoActivity.EXTRA_POS_ID, "p2");
        RecyclerView list = ac.get().findViewById(R.id.list_view);
        // The list is measured and laid out by hand so its rows are bound before they are counted.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Exactly one row, the ad labelled p2-0, with index 0 from the loader's numbering.
        assertEquals(1, list.getChildCount());
        // The pause and resume cycle should make the page resume every ad. The row's text then
        // ends in " playing" after the loader's "feed video p2-0".
        ac.pause().resume();
        TextView ad = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertEquals("feed video p2-0 playing", ad.getText().toString());
        assertTrue(log().contains("ExpressFeedFullVideo onZjFeedFullVideoLoad"));
    }

    @Test
    public void job15_zjOpensBothPagesForPosId() {
        Activity shell = Robolectric.buildActivity(Activity.class).setup().get();
        // AppHelper builds the plug-in by reflection once and caches it, so every test shares this
        // instance.
        Zj zj = (Zj) AppHelper.getZj();
        zj.showContentList(shell, "p3");
        // The page is built from the intent Zj started, so a container holding one child proves
        // that the intent carried "p3" and showAd took its non-error path.
        Activity a = Robolectric.buildActivity(ContentListActivity.class, shadowOf(shell).getNextStartedActivity())
                .setup().get();
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.container)).getChildCount());
        zj.showExpressFeedFullVideo(shell, "p3");
        Intent i = shadowOf(shell).getNextStartedActivity();
        // For the feed page only the started intent is checked: its target class and the posId
        // extra.
        assertEquals(ExpressFeedFullVideoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("p3", i.getStringExtra(ExpressFeedFullVideoActivity.EXTRA_POS_ID));
    }

    @Test
    public void adErrorToastsAndClosesEitherPage() {
        // An empty posId makes ZjContentAd post onZjAdError(40001, "empty posId"). The page should
        // then toast the code and message in this format and finish itself.
        assertTrue(open(ContentListActivity.class, "k_extra", "").get().isFinishing());
        assertEquals("code: 40001, message: empty posId", ShadowToast.getTextOfLatestToast());
        // A null extra also counts as empty (TextUtils.isEmpty(null) is true in loadAd), so the
        // feed page gets the same error, logs it and finishes.
        assertTrue(open(ExpressFeedFullVideoActivity.class, ExpressFeedFullVideoActivity.EXTRA_POS_ID, null)
                .get().isFinishing());
        assertTrue(log().contains("ExpressFeedFullVideo onZjAdError code: 40001, message: empty posId"));
    }

    @Test
    public void videoErrorAddsWhatAndExtraAndNullItemLogsNoFields() throws Exception {
        ZjContentAdListener l = (ZjContentAdListener) listener(open(ContentListActivity.class, "k_extra", "p4").get());
        // The callback is called with a null item. The logged JSON should then hold only what and
        // extra, with no item fields.
        l.onVideoPlayError(null, 7, 8);
        l.onPageLeave(null);
        String log = log();
        // The regex accepts both orders of the two keys and uses (?s) so that . also matches the
        // newlines between log lines.
        assertTrue(log, log.matches("(?s).*onVideoPlayError \\{\"(what\":7,\"extra\":8|extra\":8,\"what\":7)\\}.*"));
        // With a null item, onPageLeave logs the event name and a trailing space with nothing
        // after it, and it must be the last line.
        assertTrue(log, log.endsWith("ContentVideo onPageLeave "));
    }

    @Test
    public void nullAdsAreSkipped() throws Exception {
        ActivityController<ExpressFeedFullVideoActivity> ac =
                open(ExpressFeedFullVideoActivity.class, ExpressFeedFullVideoActivity.EXTRA_POS_ID, "p5");
        ((ZjExpressFeedFullVideoListener) listener(ac.get()))
                .onZjFeedFullVideoLoad(Arrays.asList((ZjExpressFeedFullVideoAd) null));
        // A list holding only a null ad is delivered after the first load. The count stays at 1,
        // so the null is dropped, the earlier ad is kept and the resume pass runs over it.
        ac.pause().resume();
        assertEquals(1, ((RecyclerView) ac.get().findViewById(R.id.list_view)).getAdapter().getItemCount());
    }
}
