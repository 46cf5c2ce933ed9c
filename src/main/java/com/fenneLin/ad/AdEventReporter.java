/*
 * Singleton that reports a jump event to the backend through Http.report.
 */
package com.fenneLin.ad;

import com.fenneLin.utils.Http;

public final class AdEventReporter {
    private static final AdEventReporter INSTANCE = new AdEventReporter();

    public static AdEventReporter getInstance() {
        return INSTANCE;
    }

    /** The task page moved on to another page of the ad (item: the page's ad, may be null). */
    public void reportJump(AdItem item) {
        // A null item sends the bare event; otherwise three key and value pairs from the item are
        // added.
        if (item == null) Http.report("jump");
        else Http.report("jump", "category", item.getCategory(), "sourceType", item.getSourceType(), "matchRule", item.getMatchRule());
    }
}
