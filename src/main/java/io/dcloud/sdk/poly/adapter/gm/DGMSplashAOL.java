/*
 * Declares the splash-slot loader, which passes its slot and activity unchanged to DCBaseAOLLoader
 * and adds nothing else.
 */
package io.dcloud.sdk.poly.adapter.gm;

import android.app.Activity;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;

/**
 * Loader for splash slots.
 */
public class DGMSplashAOL extends DCBaseAOLLoader {
    public DGMSplashAOL(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }
}
