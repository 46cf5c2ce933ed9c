/*
 * Wraps a system WebView inside a FrameLayout and forwards its page callbacks to replaceable
 * client objects, so the hosting page never handles the WebView itself. initWebView must run
 * first, because every method that reaches webView fails until it has. Script calls arrive on the
 * Bridge, which registerEventBus exposes; most are posted to the main thread and handed to the
 * listener, so the listener must be set before the page calls in. Touches set touchByUser, and
 * report2Web passes that flag back to the script.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fenneLin.ad.AdItem;

import org.json.JSONObject;

/**
 * A view holding the system WebView, with the page's clients, listener and script bridge.
 */
public class CommonWebView extends FrameLayout {
    /** Name under which the page's script finds the bridge (window.TaskBridge). */
    public static final String BRIDGE_NAME = "TaskBridge";

    /**
     * Main-thread handler that carries every bridge call; unregisterEventBus clears all of its
     * pending posts at once.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private WebView webView;
    /**
     * These defaults do nothing except cancel on an SSL error. The setters may replace them at any
     * time, because each forwarding callback reads the field when it fires.
     */
    private CommonWebViewClient client = new CommonWebViewClient() {};
    private CommonWebChromeClient chromeClient = new CommonWebChromeClient() {};
    private CommonWebViewListener listener;
    private OnTouchListener touchListener;
    /**
     * Set by any touch and by setTouchByUser, and cleared only by resetTouchState.
     */
    private boolean touchByUser;
    private boolean promptDownload;

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the system WebView (no other engine is had here, useX5 or not). */
    public void initWebView(boolean useX5) {
        webView = new WebView(getContext());
        WebSettings s = webView.getSettings();
        // Script must be on for evaluateJavascript, report2Web and the Bridge to reach the page.
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        // Each forwarding callback substitutes this view for the platform WebView and reads client
        // when it fires, so a client set later still gets the later events.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView v, String url, Bitmap icon) { client.onPageStarted(CommonWebView.this, url, icon); }
            @Override
            public void onPageFinished(WebView v, String url) { client.onPageFinished(CommonWebView.this, url); }
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) { return client.shouldOverrideUrlLoading(CommonWebView.this, url); }
            // The platform handler is wrapped, so the client decides whether the load goes on; the
            // default client cancels it.
            @Override
            public void onReceivedSslError(WebView v, SslErrorHandler h, SslError e) { client.onReceivedSslError(CommonWebView.this, new ErrorHandler(h), new ErrorInfo(e)); }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView v, int n) { chromeClient.onProgressChanged(CommonWebView.this, n); }
            @Override
            public void onReceivedTitle(WebView v, String title) { chromeClient.onReceivedTitle(CommonWebView.this, title); }
        });
        // Every download url is handed to whichever app handles ACTION_VIEW for it. NEW_TASK is
        // set because the view's context may not be an Activity. If no app accepts the intent,
        // startActivity throws.
        webView.setDownloadListener((url, agent, disposition, mime, length) -> {
            if (promptDownload) {
                // The toast shows the raw url and does not hold back the launch that follows.
                Toast.makeText(getContext(), url, Toast.LENGTH_SHORT).show();
            }
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
        // The WebView fills the whole frame.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Whether a download (handed to the system) is shown to the user first. */
    public void setPromptDownload(boolean prompt) { promptDownload = prompt; }
    public void setCommonWebViewClient(CommonWebViewClient c) { client = c; }
    public void setCommonWebChromeClient(CommonWebChromeClient c) { chromeClient = c; }
    public void setCommonWebViewListener(CommonWebViewListener l) { listener = l; }
    /**
     * Needs initWebView first. The page sees the bridge only after its next load, because that is
     * when the platform exposes objects added this way.
     */
    public void registerEventBus() { webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME); }

    /** Also called by a page that closed before its web view was made. */
    public void unregisterEventBus() {
        if (webView != null) webView.removeJavascriptInterface(BRIDGE_NAME);
        // Drops every bridge call still queued for the listener, so none of them runs after the
        // page has closed.
        main.removeCallbacksAndMessages(null);
    }

    /** A "javascript:" url runs in the current page; any other is loaded. */
    public void loadUrl(String url) {
        // A null url throws here.
        if (url.startsWith("javascript:")) {
            // 11 is the length of "javascript:", so only the script body is evaluated, and its
            // result is discarded.
            webView.evaluateJavascript(url.substring(11), null);
        } else {
            webView.loadUrl(url);
        }
    }

    /** Tells the page's script that a new url is being loaded. */
    public void report2Web() {
        // The script receives dispatch('report2Web', true or false) with the current touch flag.
        // If the page defines no window.dispatch, nothing happens.
        loadUrl("javascript:if(window.dispatch){window.dispatch('report2Web'," + touchByUser + ")}");
    }

    public String getUrl() { return webView.getUrl(); }
    public boolean canGoBack() { return webView.canGoBack(); }
    public void goBack() { webView.goBack(); }
    public void goBackOrForward(int steps) { webView.goBackOrForward(steps); }
    /**
     * Wraps the WebView's snapshot of its history, so callers read indexes and items without the
     * platform type.
     */
    public BackForwardList copyBackForwardList() { return new BackForwardList(webView.copyBackForwardList()); }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchByUser = true;
        // Every touch is marked as the user's before anything else. If the touch listener returns
        // true, the event stops there and the web page never sees it.
        return touchListener != null && touchListener.onTouch(this, ev) || super.dispatchTouchEvent(ev);
    }

    /** The listener sees every touch, before the web page gets it. */
    @Override
    public void setOnTouchListener(OnTouchListener l) { touchListener = l; }

    public boolean isTouchByUser() { return touchByUser; }
    public void setTouchByUser() { touchByUser = true; }
    /**
     * This is the only place the flag is cleared; until then every later report2Web sends true.
     */
    public void resetTouchState() { touchByUser = false; }

    /**
     * Exposes only the current index and items by index of the copied history.
     */
    public static class BackForwardList {
        private final WebBackForwardList list;
        BackForwardList(WebBackForwardList list) { this.list = list; }
        public int getCurrentIndex() { return list.getCurrentIndex(); }
        public WebHistoryItem getItemAtIndex(int i) { return list.getItemAtIndex(i); }
    }

    /**
     * Passes the platform's SSL decision to a client: proceed continues the load and cancel stops
     * it.
     */
    public static class ErrorHandler {
        private final SslErrorHandler handler;
        ErrorHandler(SslErrorHandler handler) { this.handler = handler; }
        public void proceed() { handler.proceed(); }
        public void cancel() { handler.cancel(); }
    }

    public static class ErrorInfo {
        private final SslError error;
        ErrorInfo(SslError error) { this.error = error; }
        /**
         * getPrimaryError gives the platform's SslError code for the most severe error found.
         */
        public int getError() { return error.getPrimaryError(); }
        public String getUrl() { return error.getUrl(); }
    }

    /**
     * Abstract but without abstract methods, so a subclass overrides only the callbacks it needs.
     * Returning false from shouldOverrideUrlLoading lets the WebView load the url itself.
     */
    public abstract static class CommonWebViewClient {
        /**
         * Cancels by default, so a page with an SSL error does not load unless a client overrides
         * this.
         */
        public void onReceivedSslError(CommonWebView view, ErrorHandler handler, ErrorInfo info) { handler.cancel(); }
        public void onPageStarted(CommonWebView view, String url, Bitmap favicon) {}
        public void onPageFinished(CommonWebView view, String url) {}
        public boolean shouldOverrideUrlLoading(CommonWebView view, String url) { return false; }
    }

    /**
     * As with the page client, every callback has an empty default and a subclass overrides only
     * what it uses.
     */
    public abstract static class CommonWebChromeClient {
        public void onProgressChanged(CommonWebView view, int progress) {}
        public void onReceivedTitle(CommonWebView view, String title) {}
    }

    /** The script's calls, as the hosting page takes them. */
    public interface CommonWebViewListener {
        void setAdItem(AdItem adItem);
        void aSetUserBindRelation(String s);
        void clickToPushSetting();
        void createPopupWindow(String url, String hundredth);
        void dealPics(String s);
        void destroyPopupWindow(String hash);
        void fetchAd(String callback);
        String getCoinTaskProgress();
        String getCurrentCoinTask();
        long getCurrentTaskId();
        void getMonitorTime(String s);
        int getWebViewEnvironment();
        String getTaskParams();
        float getTopSafeAreaInset();
        String getUserBindRelation();
        String getUserSpecialId();
        String getUtdid();
        String getYPProductData();
        void gotoTab(String s);
        /**
         * The Bridge calls hasExitInterceptAd and getWebViewEnvironment directly on the script's
         * thread, so implementations of those two run off the main thread.
         */
        String hasExitInterceptAd();
        void hidePopupWindow(String s);
        void hrefNumOnPage(int n);
        String isEnterReaderFromTask();
        void isOwnerPageCallback(String s);
        String isTaskFail();
        void loadExitInterceptAd(String param);
        void loadInterstitialAd(String param);
        /**
         * The implementation runs done when its work ends; the Bridge turns that into a call to
         * the script's callback function.
         */
        void loadReserveCoverAd(String placement, Runnable done);
        void needPost();
        void onBackAdReceived(String s);
        void onClickTasksCenter();
        void onClose();
        void onContentLoaded(String s);
        void onContinueAd();
        void onFloatAdShow();
        void onMonitorPhase(String phase);
        void onMonitorTips(String json);
        void onPayCancel();
        void onPayFinish();
        void onPayStart();
        void onRefresh();
        void onSkipAd();
        void openCouponPage(String s);
        void openItemDetailWithParams(String s);
        void openNextCoinTask();
        void openURLWithNewWindow(String url);
        void postPopupWindowHeight(String s, int height);
        void postReserveCoverAd(String param);
        void postRightBtn(String s);
        void postTaskCenterCloseMsg(String s);
        void postTaskCondition(String condition);
        void sendMessage(String s, String s2);
        void setStatusBarMode(int mode);
        void shareGoodsDetails(String s);
        void showExitInterceptAd();
        void showPopupWindow(String s);
        void timeMonitorComplete();
        void userToLoginAndAuthorized(String s);
        void webPageChanged(String s);
        void webviewTitleChangeToString(String s);
        void withdraw();
    }

    /** The script's calls (on a background thread): void ones go to the listener on the main thread. */
    public final class Bridge {
        /**
         * Each void call is posted rather than run, so the script's thread returns at once.
         * listener is read only when the post runs on the main thread, so it must be set by then.
         */
        @JavascriptInterface
        public void fetchAd(String callback) { main.post(() -> listener.fetchAd(callback)); }
        @JavascriptInterface
        public void loadInterstitialAd(String param) { main.post(() -> listener.loadInterstitialAd(param)); }
        @JavascriptInterface
        public void loadExitInterceptAd(String param) { main.post(() -> listener.loadExitInterceptAd(param)); }
        /**
         * Runs the listener on the script's thread and waits for its answer, because the script
         * needs a value back.
         */
        @JavascriptInterface
        public String hasExitInterceptAd() { return listener.hasExitInterceptAd(); }
        @JavascriptInterface
        public void showExitInterceptAd() { main.post(() -> listener.showExitInterceptAd()); }
        /** When done, the script's function named callback is called. */
        @JavascriptInterface
        public void loadReserveCoverAd(String placement, String callback) {
            // There are two hops to the main thread: one to start the load and one when done runs,
            // so the callback script is evaluated on the main thread whichever thread calls done.
            // For example, callback "onCover" ends as the script call onCover().
            main.post(() -> listener.loadReserveCoverAd(placement, () -> main.post(() -> loadUrl("javascript:" + callback + "()"))));
        }
        @JavascriptInterface
        public void postReserveCoverAd(String param) { main.post(() -> listener.postReserveCoverAd(param)); }
        @JavascriptInterface
        public void postTaskCondition(String condition) { main.post(() -> listener.postTaskCondition(condition)); }
        @JavascriptInterface
        public void onMonitorTips(String json) { main.post(() -> listener.onMonitorTips(json)); }
        @JavascriptInterface
        public void onMonitorPhase(String phase) { main.post(() -> listener.onMonitorPhase(phase)); }
        @JavascriptInterface
        public void isOwnerPageCallback(String s) { main.post(() -> listener.isOwnerPageCallback(s)); }
        @JavascriptInterface
        public void needPost() { main.post(() -> listener.needPost()); }
        @JavascriptInterface
        public void openURLWithNewWindow(String url) { main.post(() -> listener.openURLWithNewWindow(url)); }
        @JavascriptInterface
        public void webPageChanged(String s) { main.post(() -> listener.webPageChanged(s)); }
        @JavascriptInterface
        public void onContentLoaded(String s) { main.post(() -> listener.onContentLoaded(s)); }
        @JavascriptInterface
        public void onFloatAdShow() { main.post(() -> listener.onFloatAdShow()); }
        @JavascriptInterface
        public void onClose() { main.post(() -> listener.onClose()); }
        @JavascriptInterface
        public void onSkipAd() { main.post(() -> listener.onSkipAd()); }
        /**
         * Also answered directly on the script's thread, because it returns a value.
         */
        @JavascriptInterface
        public int getWebViewEnvironment() { return listener.getWebViewEnvironment(); }
        /** json: the page's ad item; a malformed one is ignored. */
        @JavascriptInterface
        public void setAdItem(String json) {
            try {
                // The catch covers both the JSON parse and AdItem's constructor, which run on the
                // script's thread. Only an item that was fully built is posted to the listener.
                final AdItem item = new AdItem(new JSONObject(json));
                main.post(() -> listener.setAdItem(item));
            } catch (Exception ignored) {}
        }
    }
}
