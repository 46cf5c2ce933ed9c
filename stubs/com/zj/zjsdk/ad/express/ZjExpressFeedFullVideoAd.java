// Stand-in for the ZJ ad SDK's ZjExpressFeedFullVideoAd (an ad service): one feed video ad and its view.
package com.zj.zjsdk.ad.express;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class ZjExpressFeedFullVideoAd {
    private final TextView view;
    private final String name;

    ZjExpressFeedFullVideoAd(Context context, String name) {
        this.name = name;
        view = new TextView(context);
        view.setText(name);
    }

    public View getView() {
        return view;
    }

    /** The page resumed: the video plays again. */
    public void onResume() {
        view.setText(name + " playing");
    }
}
