// Stand-in for the ZJ ad SDK's ZjExpressFeedFullVideo (an ad service): loads feed video ads for a posId.
package com.zj.zjsdk.ad.express;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjSize;

import java.util.ArrayList;
import java.util.List;

public class ZjExpressFeedFullVideo {
    private final Activity activity;
    private final String posId;
    private final ZjExpressFeedFullVideoListener listener;

    public ZjExpressFeedFullVideo(Activity activity, String posId, ZjSize size, ZjExpressFeedFullVideoListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /** Delivers count ads, or an error for an empty posId, on the main thread. */
    public void loadAd(int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onZjAdError(new ZjAdError(40001, "empty posId"));
                return;
            }
            List<ZjExpressFeedFullVideoAd> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new ZjExpressFeedFullVideoAd(activity, "feed video " + posId + "-" + i));
            }
            listener.onZjFeedFullVideoLoad(ads);
        });
    }
}
