// Stand-in for the ZJ ad SDK's ZjContentAdListener: the content page's page, video and error events.
package com.zj.zjsdk.ad;

import com.kwad.sdk.api.KsContentPage.ContentItem;

public interface ZjContentAdListener {
    void onPageEnter(ContentItem item);

    void onPageLeave(ContentItem item);

    void onPagePause(ContentItem item);

    void onPageResume(ContentItem item);

    void onVideoPlayCompleted(ContentItem item);

    void onVideoPlayError(ContentItem item, int what, int extra);

    void onVideoPlayPaused(ContentItem item);

    void onVideoPlayResume(ContentItem item);

    void onVideoPlayStart(ContentItem item);

    void onZjAdError(ZjAdError error);
}
