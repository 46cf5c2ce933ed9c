/*
 * Loader for full screen video slots that passes its slot and activity to the base loader and adds
 * nothing of its own.
 */
package io.dcloud.sdk.poly.adapter.gm;

import android.app.Activity;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;

/**
 * Loader for full screen video slots.
 */
public class DGMFullScreenVideoAOL extends DCBaseAOLLoader {
    public DGMFullScreenVideoAOL(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }
}
