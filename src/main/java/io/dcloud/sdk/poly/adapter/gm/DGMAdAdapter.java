/*
 * Turns an ad slot's numeric type into a matching loader object, reports whether the device ABI is
 * supported, and passes the personal-ad preference to the shared DGMInit instance. Unknown types
 * and content-page loading failures both return null.
 */
package io.dcloud.sdk.poly.adapter.gm;

import android.app.Activity;
import android.os.Build;

import io.dcloud.sdk.core.adapter.IAdAdapter;
import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;

import java.lang.reflect.Constructor;
import java.util.Map;

public class DGMAdAdapter implements IAdAdapter {
    @Override
    public boolean isSupport() {
        // Only an ABI string equal to "x86", ignoring case, is rejected, so "x86_64" still reports
        // supported.
        return !Build.CPU_ABI.equalsIgnoreCase("x86");// 不支持x86
    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public String getAdapterSDKVersion() {
        return "1.9.9.81831";
    }

    @Override
    public void updatePrivacyConfig(Map<String, Boolean> map) {
    }

    @Override
    public void setPersonalAd(boolean personalAd) {
        DGMInit.getInstance().setPersonalAd(personalAd);
    }

    @Override
    public DCBaseAOLLoader getAd(Activity activity, DCloudAOLSlot advInfo) {
        // Types 7 and 15 both fall through to the same full-screen loader.
        switch (advInfo.getType()) {
            case 1: // splash
                return new DGMSplashAOL(advInfo, activity);
            case 4: // feed
                return new DGMFeedAOLLoader(advInfo, activity);
            case 9: // rewarded video
                return new DGMRewardAOL(advInfo, activity);
            case 7:
            case 15: // full screen video
                return new DGMFullScreenVideoAOL(advInfo, activity);
            case 10: // draw video
                return new DGMDrawAOLLoader(advInfo, activity);
            case 14: // content page, provided by the CSJ adapter if present
                try {
                    // The class is looked up by name at runtime, so a missing class, missing
                    // constructor or constructor exception all end in the null below.
                    Class<?> cls = Class.forName("io.dcloud.sdk.poly.adapter.csj.CSJContentPage");
                    Constructor<?> constructor = cls.getConstructor(DCloudAOLSlot.class, Activity.class);
                    return (DCBaseAOLLoader) constructor.newInstance(advInfo, activity);
                } catch (Exception e) {
                    return null;
                }
            default:
                return null;
        }
    }
}
