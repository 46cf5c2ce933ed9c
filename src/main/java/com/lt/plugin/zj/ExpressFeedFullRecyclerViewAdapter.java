/*
 * Adapter that gives each ad in the list one full-size FrameLayout row and moves the ad's own view
 * into that row when it is bound.
 */
package com.lt.plugin.zj;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoAd;

import java.util.List;

/** One full-size row per feed video ad of the list it is given, showing that ad's view. */
public class ExpressFeedFullRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<ZjExpressFeedFullVideoAd> ads;

    public ExpressFeedFullRecyclerViewAdapter(Context context, List<ZjExpressFeedFullVideoAd> ads) {
        this.context = context;
        // The list is kept as given, not copied, so later changes to it reach the screen only
        // after a notify call.
        this.ads = ads;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout row = new FrameLayout(context);
        // Each row matches the RecyclerView's size, so one ad fills the whole list area.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameLayout row = (FrameLayout) holder.itemView;
        View adView = ads.get(position).getView();
        // Clears whatever ad the recycled row held before.
        row.removeAllViews();
        // A view can have only one parent. An ad view still attached to another row is detached
        // from there first, or addView would throw.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        row.addView(adView);
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }
}
