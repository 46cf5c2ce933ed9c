/*
 * Tests the uni-app module IYmNovelModule against a local AdService backend. The callback records
 * each result in got: invoke adds the whole result map, while invokeAndKeepAlive adds only its
 * "type", so listener events appear as names such as "onAdShow". Load calls answer with a map
 * holding adId and code 0, or an AdErrorCode's code and msg. Show calls start
 * InterstitialAdWebView from act, and page() drives that page through its bridge.
 */
package com.fenneLin.uniapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adservice.AdService;
import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.fenneLin.activityComm.InterstitialAdWebView;
import com.fenneLin.ad.AdErrorCode;
import com.fenneLin.ad.AdRegistry;
import com.fenneLin.utils.Http;
import com.fenneLin.views.CommonWebView;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IYmNovelModuleTest {
    AdService s;
    Activity act;
    /**
     * Bound to act in up; some tests swap in an instance over the application context to reach the
     * error path, then bind act again.
     */
    IYmNovelModule m = new IYmNovelModule();
    List<Object> got = new ArrayList<>();
    UniJSCallback cb = new UniJSCallback() {
        public void invoke(Object o) { got.add(o); }
        // The cast assumes every keep-alive result is a map.
        public void invokeAndKeepAlive(Object o) { got.add(((Map<?, ?>) o).get("type")); }
    };

    @Before
    public void up() throws Exception {
        s = AdService.start();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        m.setInstance(new UniSDKInstance(act));
    }

    @After
    public void down() {
        s.stop();
    }

    /**
     * Waits until an empty task on Http.IO has run, then runs what was posted to the main thread,
     * so the backend reply has reached the callback.
     */
    void settle() throws Exception {
        Http.IO.submit(() -> {}).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws if nothing has been recorded yet.
     */
    Map<?, ?> last() {
        return (Map<?, ?>) got.get(got.size() - 1);
    }

    /**
     * Returns null when the load failed, since an error map carries no adId.
     */
    String loadReward(String posId) throws Exception {
        m.loadRewardAd("{\"posId\":\"" + posId + "\"}", cb);
        settle();
        return (String) last().get("adId");
    }

    void assertError(AdErrorCode e) {
        assertEquals(e.getCode(), last().get("code"));
        assertEquals(e.getMsg(), last().get("msg"));
    }

    @Test
    public void loadRewardAd() throws Exception {
        assertNotNull(loadReward("reward_demo"));
        assertEquals(0, last().get("code"));
        assertNull(loadReward("nothing_here"));
        assertError(AdErrorCode.AD_NO_FILL);
        // Malformed JSON is answered at once with the request error rather than thrown.
        m.loadRewardAd("{posId", cb);
        assertError(AdErrorCode.AD_REQUEST_EXCEPTION);
    }

    @Test
    public void loadFailsWhenBackendIsDown() throws Exception {
        // Restarted afterwards so that down has a running backend to stop.
        s.stop();
        loadReward("reward_demo");
        assertError(AdErrorCode.AD_REQUEST_EXCEPTION);
        s = AdService.start();
    }

    @Test
    public void isAdEnable() throws Exception {
        String id = loadReward("reward_demo");
        m.isAdEnable(id, cb);
        assertEquals(true, last().get("result"));
        m.isAdEnable("unknown", cb);
        assertEquals(false, last().get("result"));
        // Once the ad is marked shown it is no longer usable, so the same id turns false.
        AdRegistry.get(id).notifyShow(true);
        m.isAdEnable(id, cb);
        assertEquals(false, last().get("result"));
    }

    /** The started task page; as its script: item, ready, a jump. */
    CommonWebView.Bridge page() throws Exception {
        WebView wv = (WebView) ((ViewGroup) Robolectric.buildActivity(InterstitialAdWebView.class,
                shadowOf(act).getNextStartedActivity()).setup().get().findViewById(com.fenneLin.R.id.ym_content_wv)).getChildAt(0);
        CommonWebView.Bridge b = (CommonWebView.Bridge) shadowOf(wv).getJavascriptInterface(CommonWebView.BRIDGE_NAME);
        b.setAdItem("{\"taskDuration\":1}");
        b.needPost();
        settle();
        shadowOf(wv).getWebViewClient().onPageStarted(wv, "http://a.cn/", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return b;
    }

    @Test
    public void showRewardAdRunsTaskPage() throws Exception {
        String id = loadReward("reward_demo"), other = loadReward("reward_demo");
        got.clear();
        // An unknown id and an instance over the application context (no activity to show from)
        // each give onAdError before the real show.
        m.showRewardAd("unknown", cb);
        m.setInstance(new UniSDKInstance(RuntimeEnvironment.getApplication()));
        m.showRewardAd(id, cb);
        m.setInstance(new UniSDKInstance(act));
        m.showRewardAd(id, cb);
        page();
        // Up to 500 rounds, each with 10 ms of real sleep and 1 s of page time, until the ring and
        // its wait have completed the task.
        for (int i = 0; i < 500 && !got.contains("onAdComplete"); i++) { // ring, then its wait
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // An ad that has already been shown gives onAdError, and other, loaded earlier, is then
        // shown normally.
        m.showRewardAd(id, cb); // shown
        m.showRewardAd(other, cb);
        page().onSkipAd();
        settle();
        assertEquals(Arrays.asList("onAdError", "onAdError", "onAdShow", "onAdClick", "onRewardVerify", "onAdComplete",
                "onAdError", "onAdShow", "onAdClick", "onAdSkipped", "onAdClose"), got);
    }

    String loadInterstitial() throws Exception {
        m.loadYmInterstitialAd("{\"posId\":\"interstitial_demo\"}", cb);
        settle();
        return (String) last().get("adId");
    }

    @Test
    public void showInterstitialAdRunsTaskPage() throws Exception {
        String id = loadInterstitial();
        got.clear();
        m.showInterstitialAd(id, cb);
        page().onSkipAd();
        settle();
        m.showInterstitialAd(id, cb);
        // A closed interstitial cannot be shown again, so the second show gives onAdError.
        assertEquals(Arrays.asList("onAdShow", "onAdClick", "onAdClose", "onAdError"), got);
    }

    @Test
    public void loadYmInterstitialAd() throws Exception {
        assertNotNull(loadInterstitial());
        assertEquals(0, last().get("code"));
        m.setInstance(new UniSDKInstance(RuntimeEnvironment.getApplication()));
        m.loadYmInterstitialAd("{\"posId\":\"interstitial_demo\"}", cb);
        // This is asserted without settle, so the error is answered before any request is made.
        assertError(AdErrorCode.AD_REQUEST_EXCEPTION);
    }

    @Test
    public void openReader() throws Exception {
        // The argument is URL-encoded into the data parameter of the reader URL; an empty argument
        // leaves the parameter out.
        m.openReader("{\"book\":7}");
        settle();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.fenneLin.activityComm.SurveyWebView", i.getComponent().getClassName());
        assertEquals("https://reader.example.com/book?data=%7B%22book%22%3A7%7D", i.getStringExtra("url"));
        m.openReader("");
        settle();
        i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://reader.example.com/book", i.getStringExtra("url"));
    }

    @Test
    public void setOutUserIdGoesWithAdRequests() throws Exception {
        m.setOutUserId("reader-42");
        loadReward("reward_demo");
        // The id set here is sent as a query parameter with later ad requests.
        assertTrue(s.adRequests.get(s.adRequests.size() - 1).contains("userId=reader-42"));
    }

    @Test
    public void showImei() {
        // showImei needs both the shadow IMEI and the granted permission; it copies the value to
        // the clipboard and repeats it in a toast.
        shadowOf((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE)).setImei("861234567890123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        m.showImei();
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("861234567890123", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("861234567890123"));
    }

    @Test
    public void toast() {
        m.toast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
