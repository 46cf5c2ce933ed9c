// Stand-in for the uni-ad host's adapter interface (the host asks an adapter for a loader per slot).
package io.dcloud.sdk.core.adapter;

import android.app.Activity;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;

import java.util.Map;

public interface IAdAdapter {
    boolean isSupport();

    String getSDKVersion();

    String getAdapterSDKVersion();

    void updatePrivacyConfig(Map<String, Boolean> map);

    void setPersonalAd(boolean personalAd);

    DCBaseAOLLoader getAd(Activity activity, DCloudAOLSlot slot);
}
