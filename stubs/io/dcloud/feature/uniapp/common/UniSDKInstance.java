// Stand-in for the uni-app runtime's page instance that a module belongs to.
package io.dcloud.feature.uniapp.common;

import android.content.Context;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    /** The context of the page (usually its Activity). */
    public Context getContext() {
        return context;
    }
}
