// Stand-in for the ZJ ad SDK's ZjExpressFeedFullVideoListener: the feed video load's result.
package com.zj.zjsdk.ad.express;

import com.zj.zjsdk.ad.ZjAdError;

import java.util.List;

public interface ZjExpressFeedFullVideoListener {
    void onZjAdError(ZjAdError error);

    void onZjFeedFullVideoLoad(List<ZjExpressFeedFullVideoAd> ads);
}
