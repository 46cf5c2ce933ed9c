/*
 * Full-screen WebView activity that loads the url extra with JavaScript and DOM storage turned on.
 * Back-key handling and teardown follow the WebView's lifecycle.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the "url" extra; with "back" the back key goes back in the page's history first. */
public class SurveyWebView extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("back", false) && webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // webView is destroyed before super.onDestroy and must not be used after this point.
        webView.destroy();
        super.onDestroy();
    }
}
