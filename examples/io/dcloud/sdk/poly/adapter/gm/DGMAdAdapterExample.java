/*
 * Asks DGMAdAdapter for a loader for each slot type in a fixed list and prints the loader's simple
 * class name or null. It then prints the adapter's support flag and both version strings, so one
 * run shows which types get a loader.
 */
package io.dcloud.sdk.poly.adapter.gm;

import android.app.Activity;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays the uni-ad host: asks the adapter for a loader per slot type and prints the answers. */
@RunWith(RobolectricTestRunner.class)
public class DGMAdAdapterExample {
    @Test
    public void askForLoaders() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DGMAdAdapter adapter = new DGMAdAdapter();
        for (int type : new int[]{1, 4, 7, 9, 10, 14, 15, 99}) {
            DCBaseAOLLoader loader = adapter.getAd(activity, new DCloudAOLSlot(type));
            // A null loader is printed as null instead of calling getClass on it.
            System.out.println("type " + type + ": " + (loader == null ? null : loader.getClass().getSimpleName()));
        }
        System.out.println("isSupport: " + adapter.isSupport());
        System.out.println("SDK version: " + adapter.getSDKVersion() + ", adapter version: " + adapter.getAdapterSDKVersion());
    }
}
