/*
 * Drives IYmNovelModule under Robolectric the way a uni-app page would, with an AdService backend
 * running for the whole test and stopped in finally. Every call gets a print callback that logs
 * the answer and remembers any adId it carries; later isAdEnable and show calls reuse that id, so
 * each load must come before the calls that use its id. Loads finish on Http.IO and answer on the
 * main looper, so settle follows each asynchronous step. openStarted launches whatever activity a
 * show call asked for, so that page actually runs.
 */
package com.fenneLin.uniapp;

import static org.robolectric.Shadows.shadowOf;

import adservice.AdService;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.fenneLin.utils.Http;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Plays the uni-app runtime: a page's script calling the module, with the backend stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class IYmNovelModuleExample {
    private Activity page;
    /**
     * Holds the last adId a callback reported; an answer without adId leaves the previous value in
     * place.
     */
    private String adId;

    private UniJSCallback print(final String method) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println(method + " -> " + data);
                if (data instanceof Map && ((Map<?, ?>) data).get("adId") != null) adId = (String) ((Map<?, ?>) data).get("adId");
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                System.out.println(method + " event -> " + data);
            }
        };
    }

    private void settle() throws Exception {
        // Waits for an empty task on Http.IO, then idles the main looper so results posted from
        // the background reach the callbacks before the next step.
        Http.IO.submit(() -> {}).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the page a show call started, as Android would. */
    private void openStarted(String method) throws Exception {
        Intent intent = shadowOf(page).getNextStartedActivity();
        // A show call may start its page from the application context instead of the activity, so
        // both places are checked.
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // If no intent was recorded, nothing is launched.
        if (intent == null) return;
        System.out.println(method + " started " + intent.getComponent().getClassName() + " " + intent.getExtras());
        // The started class is built by name from the same intent, so its extras reach the page,
        // and setup takes it through create, start and resume.
        Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(method + " page opened");
    }

    @Test
    public void play() throws Exception {
        // The backend has to be running before any module call; the finally block stops it even
        // when a step throws.
        AdService backend = AdService.start();
        try {
            page = Robolectric.buildActivity(Activity.class).setup().get();
            IYmNovelModule module = new IYmNovelModule();
            module.setInstance(new UniSDKInstance(page));

            module.setOutUserId("reader-1");
            module.loadRewardAd("{\"posId\":\"reward_demo\",\"thirdUserId\":\"u1\",\"extraData\":\"x\"}", print("loadRewardAd"));
            settle();
            module.isAdEnable(adId, print("isAdEnable"));
            module.showRewardAd(adId, print("showRewardAd"));
            openStarted("showRewardAd");
            // An unknown posId takes the error path; adId changes only if this answer carries one.
            module.loadRewardAd("{\"posId\":\"no_such_pos\"}", print("loadRewardAd"));
            settle();
            module.loadYmInterstitialAd("{\"posId\":\"interstitial_demo\"}", print("loadYmInterstitialAd"));
            settle();
            // Uses the adId from the interstitial load just above, if that answer carried one.
            module.showInterstitialAd(adId, print("showInterstitialAd"));
            openStarted("showInterstitialAd");
            module.openReader("{\"bookId\":\"1001\"}");
            settle();
            openStarted("openReader");
            module.showImei();
            // ShadowToast keeps only the latest toast, so each toast is read straight after the
            // call that shows it.
            System.out.println("showImei toast -> " + ShadowToast.getTextOfLatestToast());
            module.toast("hello from the page");
            System.out.println("toast -> " + ShadowToast.getTextOfLatestToast());
            settle();
            // Printed after the last settle, so background requests and reports have had time to
            // complete.
            System.out.println("backend ad requests: " + backend.adRequests);
            System.out.println("backend reports: " + backend.reports);
        } finally {
            backend.stop();
        }
    }
}
