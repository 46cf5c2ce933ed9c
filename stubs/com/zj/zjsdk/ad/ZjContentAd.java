// Stand-in for the ZJ ad SDK's ZjContentAd (an ad service): shows a content page for a posId in a container.
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwad.sdk.api.KsContentPage.ContentItem;

public class ZjContentAd {
    private final Activity activity;
    private final ZjContentAdListener listener;
    private final String posId;

    public ZjContentAd(Activity activity, ZjContentAdListener listener, String posId) {
        this.activity = activity;
        this.listener = listener;
        this.posId = posId;
    }

    /** Puts the content page into the container, then reports its first item on the main thread. */
    public void showAd(int containerId) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(posId)) {
            main.post(() -> listener.onZjAdError(new ZjAdError(40001, "empty posId")));
            return;
        }
        TextView page = new TextView(activity);
        page.setText("content " + posId);
        ((ViewGroup) activity.findViewById(containerId)).addView(page,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ContentItem item = new ContentItem();
        item.id = posId + "-0";
        item.materialType = 1;
        item.videoDuration = 15000;
        main.post(() -> {
            listener.onPageEnter(item);
            listener.onVideoPlayStart(item);
        });
    }
}
