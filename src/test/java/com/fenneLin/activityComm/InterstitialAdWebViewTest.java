/*
 * Robolectric tests that run InterstitialAdWebView end to end. Each test starts a local AdService
 * backend, requests an ad through YmLoadManager, shows it from a plain host activity and then
 * builds the activity that the show call started. The test plays the page's script by calling the
 * JavaScript bridge object registered on the inner WebView. It plays the user by pushing history
 * entries, firing WebViewClient callbacks, and sending clicks and key events. Page time moves only
 * when idle advances the paused main looper. Assertions compare the listener method names
 * collected in got, the backend's report events, view state and the last script the page
 * evaluated.
 */
package com.fenneLin.activityComm;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adservice.AdService;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import com.fenneLin.*;
import com.fenneLin.ad.*;
import com.fenneLin.config.*;
import com.fenneLin.utils.Http;
import com.fenneLin.views.*;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdWebViewTest {
    static final String START = "https://task.example.com/reward", I = "{\"productId\":\"interstitial_demo\"}";
    /**
     * A fresh backend for every test; tests read its reports, edit its data config before open, or
     * read its adRequests.
     */
    AdService s;
    /**
     * Listener method names in call order, filled by the proxy built in open. Tests compare whole
     * lists, so a repeated or missing callback fails them.
     */
    List<String> got = new ArrayList<>();
    Activity host;
    /**
     * p, wv and b are set only by open, while start also overwrites c. After start(next()) for a
     * second ad, p and b therefore still belong to the task page.
     */
    InterstitialAdWebView p;
    org.robolectric.android.controller.ActivityController<InterstitialAdWebView> c;
    WebView wv;
    CommonWebView.Bridge b;

    @Before
    public void up() throws Exception {
        s = AdService.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void down() {
        s.stop();
    }

    /** Runs what is due (the bridge's calls), then lets ms of page time pass. */
    void idle(long ms) {
        // The first idle runs everything already due without moving the clock, so bridge calls
        // posted to the main thread run before time passes. idleFor then advances the clock by ms
        // and runs the delayed work inside that window.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs due main-thread work, blocks until an empty task submitted to Http.IO has run, then
     * runs whatever was posted back meanwhile. It is used after ad requests and page starts so
     * backend replies have been handled.
     */
    void settle() throws Exception {
        idle(0);
        Http.IO.submit(() -> {}).get();
        idle(0);
    }

    /** 10 ms rounds for the ring's thread, each with step ms of page time. */
    void until(BooleanSupplier c, long step) throws Exception {
        // At most 500 rounds of 10 ms real sleep (about 5 s of wall time), because the ring moves
        // on its own thread. With step 0 each round only runs due work; with step 10 it also
        // advances page time by 10 ms. The final assert fails the test if the condition never
        // held.
        for (int i = 0; i < 500 && !c.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(step);
        }
        assertTrue(c.getAsBoolean());
    }

    /** An ad from the backend, shown by its call: the page it starts, its web view, bridge. */
    void open() throws Exception {
        InterstitialAd[] ad = {null};
        // The one-element array lets the lambda store the loaded ad, since a lambda cannot assign
        // a local variable.
        YmLoadManager.request(new YmScene.Builder().setPosId("reward_demo").build(), true, (a, e) -> ad[0] = a);
        // Without this the backend reply may not have arrived, and ad[0] would still be null when
        // it is cast below.
        settle();
        ((RewardAd) ad[0]).setRewardAdInteractionListener((YmRewardAd.RewardAdInteractionListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {YmRewardAd.RewardAdInteractionListener.class}, (o, m, a) -> got.add(m.getName())));
        ((RewardAd) ad[0]).showRewardAd(host);
        // showRewardAd starts the page through host; next() takes that intent off the shadow queue
        // and start builds and sets up the activity.
        p = start(next());
        // ym_content_wv is a container, and the WebView itself is its first child.
        wv = (WebView) ((ViewGroup) v(R.id.ym_content_wv)).getChildAt(0);
        b = (CommonWebView.Bridge) shadowOf(wv).getJavascriptInterface(CommonWebView.BRIDGE_NAME);
        // Seeds history with START so that wv.getUrl and back-key walks have the first page to
        // return to.
        shadowOf(wv).pushEntryToHistory(START);
    }

    /**
     * Each call removes the intent it returns; it gives null once no started activity is left.
     */
    Intent next() {
        return shadowOf(host).getNextStartedActivity();
    }

    InterstitialAdWebView start(Intent i) throws Exception {
        c = Robolectric.buildActivity(InterstitialAdWebView.class, i).setup();
        settle();
        return c.get();
    }

    <T extends View> T v(int id) {
        return p.findViewById(id);
    }

    String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /**
     * Tests read index 1 (the monitor tip text) and index 2 (the hint shown when the ring stops).
     */
    String text(TaskProgressBar bar, int i) {
        return ((TextView) ((ViewGroup) bar.getChildAt(0)).getChildAt(i)).getText().toString();
    }

    /** The page's ad item (a 1 s ring), then the page says it is ready. */
    void task(String item) {
        // item must be empty or begin with a comma, because it is spliced into the JSON after
        // taskDuration.
        b.setAdItem("{\"taskDuration\":1" + item + "}");
        b.needPost();
        idle(0);
    }

    /**
     * Both steps are needed: the history entry makes wv.getUrl report the URL, and onPageStarted
     * is what the page reacts to. The 1000 ms afterwards lets the page's delayed handling of the
     * navigation run.
     */
    void jump(String url) {
        shadowOf(wv).pushEntryToHistory(url);
        shadowOf(wv).getWebViewClient().onPageStarted(wv, url, null);
        idle(1000);
    }

    /**
     * Only the most recent script is kept, so a check must come right after the call that triggers
     * it, before anything else is evaluated.
     */
    String js() {
        return shadowOf(wv).getLastEvaluatedJavascript();
    }

    List<String> events() throws Exception {
        // Waits on Http.IO first, so that reports sent before this call are already in s.reports.
        Http.IO.submit(() -> {}).get();
        List<String> e = new ArrayList<>();
        for (JSONObject r : s.reports) e.add(r.getString("event"));
        return e;
    }

    @Test
    public void opensWithCountdownCloseIconAndTimeout() throws Exception {
        open();
        assertEquals(START, shadowOf(wv).getLastLoadedUrl());
        assertEquals("倒计时结束自动领取奖励", text(R.id.ym_title_tv));
        assertEquals("5s", text(R.id.ym_countdown_tv));
        View icon = v(R.id.ym_float_close_iv), frame = v(R.id.ym_content_fl);
        idle(2500);
        assertEquals(View.INVISIBLE, icon.getVisibility());
        idle(1000); // closeDelay 3 s; position 2: above the frame's right end (density 1)
        assertEquals(View.VISIBLE, icon.getVisibility());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        // Worked example: with the frame's right edge at 300 and an icon 40 wide, leftMargin is
        // 255, which puts the icon 5 px inside the frame's right end and 5 px above its top.
        assertEquals(frame.getRight() - icon.getWidth() - 5, lp.leftMargin);
        assertEquals(frame.getTop() - icon.getHeight() - 5, lp.topMargin);
        // The clock has now advanced 2500 + 1000 + 11500 = 15000 ms since open.
        idle(11500); // not ready after 15 s
        assertTrue(p.isFinishing());
        assertEquals(asList("onAdShow", "onAdSkipped", "onAdClose"), got);
        assertEquals(asList("show", "skip", "close", "finish"), events());
    }

    @Test
    public void jumpsStartUnlockAndRingCompletesTask() throws Exception {
        open();
        // The three titles are shown in turn: before an outside site is opened, once one is, and
        // after the task is finished.
        b.postTaskCondition("{\"condition\":{\"title\":{\"titleNNF\":\"wait\",\"titleLNF\":\"go\",\"titleLF\":\"done\"}}}");
        task(",\"fastModeRate\":1"); // fast mode: a second site unlocks
        // A URL on START's host does not count as leaving the ad, so the title stays on the first
        // text and no click is reported.
        jump("https://task.example.com/list"); // the ready page's own site
        assertEquals("wait", text(R.id.ym_title_tv));
        // The first outside site reports a click; with fastModeRate 1, the second outside site
        // reports the jump.
        jump("http://a.cn/1");
        assertEquals("go", text(R.id.ym_title_tv));
        assertEquals(asList("show", "click"), events());
        jump("http://b.cn/2");
        assertEquals(asList("show", "click", "jump"), events());
        idle(300);
        // MotionEvent.obtain(downTime, eventTime, action, x, y, metaState): y = 0 sends
        // ACTION_DOWN at y 100, and y = 1 sends ACTION_UP at y 400, which is a 300 px drag.
        for (int y = 0; y < 2; y++) v(R.id.ym_content_wv).dispatchTouchEvent(MotionEvent.obtain(0, 0, y, 0, 100 + 300 * y, 0)); // scroll
        until(() -> got.contains("onAdComplete"), 0);
        assertEquals(asList("onAdShow", "onAdClick", "onRewardVerify", "onAdComplete"), got);
        assertEquals("done", text(R.id.ym_title_tv));
        // Finishing the task by the ring adds one to the stored completion counter.
        assertEquals(1, PrefsStore.getInt("reward_complete_count", 0));
        idle(300);
        v(R.id.ym_complete_tv).performClick(); // back to the ad's own site
        assertEquals("https://task.example.com/list", wv.getUrl());
    }

    @Test
    public void buyPagesUnlockByKeywordMonitorModeByPhases() throws Exception {
        open();
        task(",\"category\":\"buy\",\"fastModeRate\":1,\"matchRule\":\"item.htm|detail\"");
        jump("http://a.cn/shop");
        jump("http://b.cn/list");
        assertFalse(events().contains("jump"));
        jump("http://b.cn/detail?id=1");
        assertTrue(events().contains("jump"));
        s.reports.clear();
        // A URL with a non-web scheme is taken over by the page (true) and handed to an activity
        // started with that data.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "shop://item/1")); // the shop's app
        assertEquals("shop://item/1", next().getDataString());
        // Closes the first page so the second open gets a new page, web view and bridge.
        p.finish();
        open();
        task(",\"category\":\"buy\",\"matchRule\":\"dzad\"");
        jump("http://a.cn/shop");
        TaskProgressBar bar = v(R.id.ym_progressBar_ll);
        // In monitor mode the progress bar stays hidden until the script sends its tips.
        assertFalse(bar.isShow());
        b.onMonitorTips("{\"firstJump\":\"pick\",\"secondJump\":\"got it\"}");
        idle(0);
        assertTrue(bar.isShow());
        // The secondJump phase reports the jump and shows that phase's tip text in the bar.
        b.onMonitorPhase("secondJump");
        idle(300);
        assertEquals(asList("show", "click", "jump"), events());
        assertEquals("got it", text(bar, 1));
        // The interactTouch phase lets the ring finish the task.
        b.onMonitorPhase("interactTouch");
        until(() -> got.contains("onAdComplete"), 0);
    }

    @Test
    public void ringThreadEndsWhenPausedPageIsClosed() throws Exception {
        open();
        // A longer ring keeps its thread busy long enough for it to be found and for the page to
        // be closed mid-task.
        b.setAdItem("{\"taskDuration\":60}"); // 20 s to the ring's first stop
        b.needPost();
        idle(0);
        jump("http://a.cn/1");
        // The ring thread is an instance of a class nested in InterstitialAdWebView;
        // findFirst().get() throws if no such thread has started.
        Thread ring = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getEnclosingClass() == InterstitialAdWebView.class).findFirst().get();
        // Destroying the page must end the ring thread within the 2 s join below.
        c.pause().stop().destroy();
        ring.join(2000);
        assertFalse(ring.isAlive());
    }

    @Test
    public void helpTipMaskAndQuickPassThenFinishedPage() throws Exception {
        open();
        // Goes through the help path: the ring stops, the coin button changes its text over time,
        // and the help mask offers a quick pass that completes the task.
        task("");
        jump("http://a.cn/1");
        TaskProgressBar bar = v(R.id.ym_progressBar_ll);
        TextView coin = (TextView) bar.getChildAt(1);
        until(() -> text(bar, 2).equals("滑动页面正常浏览进度才会走"), 0); // ring stopped at 120
        idle(4000); // (animations also take page time)
        assertEquals("奖", coin.getText().toString());
        idle(1000);
        assertEquals("通关\n帮助", coin.getText().toString());
        coin.performClick();
        assertEquals("完成本次任务仅剩3秒", text(R.id.ym_help_title_tv));
        assertEquals("快速通关（还剩5次）", text(R.id.ym_help_ok_tv));
        // The quick pass completes the task and counts in reward_help_count instead of
        // reward_complete_count.
        v(R.id.ym_help_ok_tv).performClick();
        until(() -> got.contains("onAdComplete"), 0);
        assertEquals(1, PrefsStore.getInt("reward_help_count", 0));
        assertEquals(0, PrefsStore.getInt("reward_complete_count", 0));
        assertTrue(events().contains("help"));
        // Before help was used the environment value is 8 (see bridgeCallsDriveThePage); here it
        // is 9.
        assertEquals(9, b.getWebViewEnvironment());
        b.onContentLoaded("");
        idle(0);
        // After the task the next loaded page is told to go back once.
        assertTrue(js().contains("taskFinishedAndBack"));
        b.fetchAd("cb.ok");
        b.onContentLoaded(""); // once only
        idle(300);
        // The fetchAd callback is evaluated with the named function and result code 0 with 10
        // coins. Its being last shows the second onContentLoaded did not send the back script
        // again.
        assertTrue(js().endsWith("(\"cb.ok\",{\"resultCode\":\"0\",\"coin\":10})"));
        b.webPageChanged("");
        idle(0);
        // After the page changes, the finished task shows its own close button.
        assertEquals(View.VISIBLE, v(R.id.ym_colse_iv).getVisibility());
        v(R.id.ym_colse_iv).performClick();
        assertTrue(p.isFinishing());
        assertEquals(asList("onAdShow", "onAdClick", "onRewardVerify", "onAdComplete", "onAdClose"), got);
    }

    @Test
    public void closeIconSkipsAndBackKeyWalksHistory() throws Exception {
        open();
        v(R.id.ym_float_close_iv).performClick(); // page not ready: skipped at once
        assertTrue(p.isFinishing());
        assertEquals(asList("onAdShow", "onAdSkipped", "onAdClose"), got);
        got.clear();
        open();
        task("");
        jump("http://a.cn/1");
        jump("http://b.cn/2");
        // Back from b.cn goes to a.cn. A second back would return to START, and the page shows the
        // help mask instead of leaving the outside site.
        p.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("http://a.cn/1", wv.getUrl());
        p.onKeyDown(KeyEvent.KEYCODE_BACK, null); // would leave the ad: help instead
        assertEquals("http://a.cn/1", wv.getUrl());
        assertEquals(View.VISIBLE, v(R.id.ym_help_mask_rl).getVisibility());
        v(R.id.ym_help_close_iv).performClick();
        v(R.id.ym_float_close_iv).performClick(); // ready page: its script decides
        assertTrue(js().contains("clickSkipAdButton"));
        // On a ready page the close icon only asks the script, and the page stays open until the
        // script calls onSkipAd.
        assertFalse(p.isFinishing());
        b.onSkipAd();
        idle(0);
        assertTrue(p.isFinishing());
        // Two outside sites give one onAdClick, because the click is reported once per task.
        assertEquals(asList("onAdShow", "onAdClick", "onAdSkipped", "onAdClose"), got);
    }

    @Test
    public void serverFlagsCloseInvalidPages() throws Exception {
        // The flags and the 8 s check delay are set in the backend config, so the page receives
        // them with the ad.
        s.data.getJSONObject("config").put("autoCloseFlags", 3).put("needPostCheckDelay", 8000);
        open();
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 50);
        // At 50% progress the page asks the script whether it is the ad's own page; the answer
        // comes back through isOwnerPageCallback.
        assertTrue(js().contains("window.isOwnerPage('"));
        b.isOwnerPageCallback("");
        shadowOf(wv).getWebViewClient().onPageFinished(wv, START);
        idle(6000); // flag 1 (5 s): the page said it is the ad's own
        assertFalse(p.isFinishing());
        idle(3000); // flag 2 (8 s): not ready
        assertTrue(p.isFinishing());
        assertEquals("非法广告自动关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("show", "invalid", "skip", "close", "finish"), events());
        // Report 1 is the invalid report, and it carries the URL the page started with.
        assertEquals(START, s.reports.get(1).getString("startUrl"));
        // Here the flag is set directly in AppConfig, so the next open uses flag 4 alone.
        AppConfig.load(new JSONObject("{\"autoCloseFlags\":4}"));
        open();
        task("");
        jump("http://a.cn/1"); // task started with no reserve ad asked for
        idle(100);
        assertTrue(p.isFinishing());
    }

    @Test
    public void bridgeCallsDriveThePage() throws Exception {
        open();
        assertEquals(8, b.getWebViewEnvironment());
        b.onFloatAdShow();
        idle(2500);
        assertEquals("3s", text(R.id.ym_countdown_tv));
        // The script is told at 3 s, two seconds before the end of the 5 s countdown.
        idle(1000); // countdown 5 less preCountdown 2
        assertTrue(js().contains("preCountdownFinish"));
        b.postTaskCondition("{\"condition\":{\"timeout\":1}}");
        task("");
        jump("http://a.cn/1");
        TaskProgressBar bar = v(R.id.ym_progressBar_ll);
        assertTrue(bar.isShow());
        b.webPageChanged("");
        idle(300);
        // webPageChanged hides the bar after its short animation, and the next outside jump shows
        // it again as the next task.
        assertFalse(bar.isShow());
        jump("http://b.cn/1"); // the next task
        assertTrue(bar.isShow());
        until(() -> got.contains("onAdComplete"), 10); // ring, then timeout 1 s (not 10)
        idle(300);
        b.onClose();
        idle(0);
        assertTrue(p.isFinishing());
        // One onAdClick is reported for each of the two tasks, and the page finishes on onClose
        // without onAdClose.
        assertEquals(asList("onAdShow", "onAdClick", "onAdClick", "onRewardVerify", "onAdComplete"), got);
    }

    @Test
    public void bridgeLoadsAndShowsOtherAds() throws Exception {
        open();
        b.postReserveCoverAd(I);
        b.loadReserveCoverAd("cover", "cb.done");
        settle();
        // start overwrites c with the cover ad's page; skipping it makes the task page evaluate
        // the callback name given to loadReserveCoverAd.
        start(next()).onSkipAd();
        idle(0);
        assertEquals("cb.done()", js());
        b.loadExitInterceptAd("{\"productId\":\"reward_demo\"}");
        settle();
        // The answer is the string "1" rather than a boolean.
        assertEquals("1", b.hasExitInterceptAd());
        b.showExitInterceptAd();
        idle(0);
        start(next()).onSkipAd(); // the exit ad's events are the page's
        assertTrue(p.isFinishing());
        // Skipping the exit ad closes the task page too, and the events of both pages go to the
        // same listener.
        assertEquals(asList("onAdShow", "onAdShow", "onAdSkipped", "onAdClose"), got);
        got.clear();
        open(); // interstitialFlags 1: its close ends the task
        b.loadInterstitialAd(I);
        settle();
        start(next()).onSkipAd();
        assertTrue(p.isFinishing());
        // Because closing the interstitial ends the task, the task page reports onAdComplete
        // rather than onAdSkipped.
        assertEquals(asList("onAdShow", "onAdShow", "onAdComplete", "onAdClose"), got);
    }

    @Test
    public void tenTapsOnTitleToggleDebug() throws Exception {
        open();
        AppConfig.setDebug(false);
        for (int i = 1; i <= 20; i++) {
            v(R.id.ym_title_tv).performClick();
            // Debug must be off for taps 1 to 9, on for taps 10 to 19, and off again at tap 20.
            assertEquals(i >= 10 && i < 20, AppConfig.isDebug());
            if (i == 10) assertEquals("打开DEBUG模式", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("关闭DEBUG模式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newWindowSurveyPageBackKeyWalksHistory() throws Exception {
        open();
        b.openURLWithNewWindow("http://s.cn/q");
        idle(0);
        SurveyWebView sv = Robolectric.buildActivity(SurveyWebView.class, next()).setup().get();
        WebView w = (WebView) ((ViewGroup) sv.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://s.cn/q", shadowOf(w).getLastLoadedUrl());
        shadowOf(w).pushEntryToHistory("http://s.cn/q");
        shadowOf(w).pushEntryToHistory("http://s.cn/2");
        for (int k = 0; k < 4; k++) { // back key (down, up) twice
            // KeyEvent(action, code) with k % 2 alternates ACTION_DOWN (0) and ACTION_UP (1). The
            // first press goes back one entry, and the second press, with no history left,
            // finishes the activity.
            sv.dispatchKeyEvent(new KeyEvent(k % 2, KeyEvent.KEYCODE_BACK));
            if (k == 1) assertEquals("http://s.cn/q", w.getUrl());
            assertEquals(k == 3, sv.isFinishing());
        }
    }

    @Test
    public void pageOfAnUnknownAdClosesAtOnce() {
        org.robolectric.android.controller.ActivityController<InterstitialAdWebView> c = Robolectric.buildActivity(
                InterstitialAdWebView.class, new Intent().putExtra("id", "gone").putExtra("url", START)).create();
        assertTrue(c.get().isFinishing());
        c.destroy();
    }
}
