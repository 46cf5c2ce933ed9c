/*
 * Shows a content feed ad full screen and logs its events through the plugin's Zj instance.
 * onCreate creates a ZjContentAd with the id from the "k_extra" intent extra and places it in
 * R.id.container. Each page and video callback turns the current item's id, material type,
 * position and video duration into a JSON string and logs it under "ContentVideo" with the event
 * name. A load or display error shows a toast, logs the same text and closes the activity.
 */
package com.lt.plugin.zj;

import android.os.Bundle;

import com.kwad.sdk.api.KsContentPage;
import com.lt.plugin.AppHelper;
import com.lt.plugin.GeneralFullscreenActivityBase;
import com.lt.plugin.MessageHelper;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjContentAd;
import com.zj.zjsdk.ad.ZjContentAdListener;

public class ContentListActivity extends GeneralFullscreenActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new ZjContentAd(this, new ZjContentAdListener() {

            // Looked up once when the listener is created; every callback skips logging when it is
            // null, while the error toast and finish still happen.
            private final Zj zj = (Zj) AppHelper.getZj();

             private String buildItemParams(KsContentPage.ContentItem item) {
                 // A null item is logged with an empty parameter string instead of an empty JSON
                 // object.
                 if (item == null) return "";
                 return MessageHelper.toJson(MessageHelper.builder(4)
                         .put("id", item.id)
                         .put("materialType", item.materialType)
                         .put("position", item.position)
                         .put("videoDuration", item.videoDuration)
                         .build());
            }

            @Override
            public void onPageEnter(KsContentPage.ContentItem contentItem) {
                if (zj != null) {
                    zj.log("ContentVideo", "onPageEnter", buildItemParams(contentItem));
                }
            }

            @Override
            public void onPageLeave(KsContentPage.ContentItem contentItem) {
                if (zj != null) {
                    zj.log("ContentVideo", "onPageLeave", buildItemParams(contentItem));
                }
            }

            @Override
            public void onPagePause(KsContentPage.ContentItem contentItem) {
                if (zj != null) {
                    zj.log("ContentVideo", "onPagePause", buildItemParams(contentItem));
                }
            }

            @Override
            public void onPageResume(KsContentPage.ContentItem contentItem) {
                if (zj != null) {
                    zj.log("ContentVideo", "onPageResume", buildItemParams(contentItem));
                }
            }

            @Override
            public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
                if (zj != null) {
                    zj.log("ContentVideo", "onVideoPlayCompleted", buildItemParams(contentItem));
                }
            }

            @Override
            public void onVideoPlayError(KsContentPage.ContentItem contentItem, int what, int extra) {
                if (zj != null) {
                    zj.log("ContentVideo", "onVideoPlayError", buildVideoErrorParams(contentItem, what, extra));
                }
            }

            @Override
            public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
                if (zj != null) {
                    zj.log("ContentVideo", "onVideoPlayPaused", buildItemParams(contentItem));
                }
            }

            @Override
            public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
                if (zj != null) {
                    zj.log("ContentVideo", "onVideoPlayResume", buildItemParams(contentItem));
                }
            }

            @Override
            public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
                if (zj != null) {
                    zj.log("ContentVideo", "onVideoPlayStart", buildItemParams(contentItem));
                }
            }

            @Override
            public void onZjAdError(ZjAdError error) {
                // Produces text like "code: 5, message: x", or an empty string when no error
                // object is given; the toast and the log both use this text.
                String message = error != null ? ("code: " + error.getErrorCode() + ", message: " + error.getErrorMsg()) : "";
                MessageHelper.showToast(ContentListActivity.this, message);
                if (zj != null) {
                    zj.log("ContentVideo", "onZjAdError", message);
                }
                // The activity closes after any ad error, so the user is never left on an empty
                // content screen.
                finish();
            }

            private String buildVideoErrorParams(KsContentPage.ContentItem contentItem, int what, int extra) {
                // "what" and "extra" are always included, and the four item fields are added only
                // when an item is present, so the JSON stays valid for a null item.
                MessageHelper.ParamsBuilder builder = MessageHelper.builder(6)
                        .put("what", what)
                        .put("extra", extra);
                if (contentItem != null) {
                    builder.put("id", contentItem.id);
                    builder.put("materialType", contentItem.materialType);
                    builder.put("position", contentItem.position);
                    builder.put("videoDuration", contentItem.videoDuration);
                }
                return MessageHelper.toJson(builder.build());
            }

        }, getIntent().getStringExtra("k_extra")).showAd(R.id.container);
    }
}
