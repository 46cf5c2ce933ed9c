/*
 * Loads feed-style full-screen video ads for the position id passed in the "k_pos_id" extra and
 * lists them in a vertical RecyclerView. The adapter and the load callback share one list: the
 * callback appends the loaded ads and notifies the adapter, which renders them. onResume passes
 * the resume event to every loaded ad. A load error shows a toast, logs through the plugin's Zj
 * instance when one is available, and finishes the activity.
 */
package com.lt.plugin.zj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lt.plugin.AppHelper;
import com.lt.plugin.MessageHelper;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideo;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoAd;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoListener;

import java.util.ArrayList;
import java.util.List;

public class ExpressFeedFullVideoActivity extends Activity implements AdapterView.OnItemClickListener {

    static final String EXTRA_POS_ID = "k_pos_id";

    private ExpressFeedFullRecyclerViewAdapter adapter;
    /**
     * Owned by the activity and shared with the adapter, so it is changed in place and the adapter
     * must be notified after each change.
     */
    private final List<ZjExpressFeedFullVideoAd> ads = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_zj_activity_express_feed_fullvideo);

        RecyclerView listView = findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        adapter = new ExpressFeedFullRecyclerViewAdapter(this, ads);

        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);

        // The size object is handed to the ad request unchanged.
        ZjSize size = new ZjSize(1080, 1920);
        new ZjExpressFeedFullVideo(this, getIntent().getStringExtra(EXTRA_POS_ID), size, new ZjExpressFeedFullVideoListener() {

            private final Zj zj = (Zj) AppHelper.getZj();

            @Override
            public void onZjAdError(ZjAdError error) {
                String message = error != null ? ("code: " + error.getErrorCode() + ", message: " + error.getErrorMsg()) : "";
                MessageHelper.showToast(ExpressFeedFullVideoActivity.this, message);
                if (zj != null) {
                    zj.log("ExpressFeedFullVideo", "onZjAdError", message);
                }
                finish();
            }

            @Override
            public void onZjFeedFullVideoLoad(List<ZjExpressFeedFullVideoAd> zjExpressFeedFullVideoAdList) {
                for (ZjExpressFeedFullVideoAd ad : zjExpressFeedFullVideoAdList) {
                    // Null entries in the returned list are skipped, so the adapter and onResume
                    // never see a null ad.
                    if (ad == null) continue;
                    ads.add(ad);
                }
                // One full refresh after the whole batch is added, instead of one per item.
                adapter.notifyDataSetChanged();
                if (zj != null) {
                    zj.log("ExpressFeedFullVideo", "onZjFeedFullVideoLoad", "");
                }
            }
        }).loadAd(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every ad loaded so far gets the activity's resume event; before loading finishes the
        // list is empty and nothing is called.
        for (ZjExpressFeedFullVideoAd ad : ads) {
            ad.onResume();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
