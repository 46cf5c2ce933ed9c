// Stand-in for the uni-ad host's base loader: built from the slot it loads for and the Activity.
package io.dcloud.sdk.core.module;

import android.app.Activity;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;

public abstract class DCBaseAOLLoader {
    protected final DCloudAOLSlot slot;
    protected final Activity activity;

    public DCBaseAOLLoader(DCloudAOLSlot slot, Activity activity) {
        this.slot = slot;
        this.activity = activity;
    }
}
