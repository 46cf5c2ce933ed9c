/*
 * Robolectric tests for DGMAdAdapter. They cover which loader class getAd returns for each
 * DCloudAOLSlot type number, and how isSupport follows Build.CPU_ABI. They also check the fixed
 * version strings, and that setPersonalAd reaches the shared DGMInit singleton.
 */
package io.dcloud.sdk.poly.adapter.gm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DGMAdAdapterTest {
    private final DGMAdAdapter adapter = new DGMAdAdapter();
    /**
     * The activity is built but not taken through onCreate; getAd only needs it as the Activity
     * argument.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    private DCBaseAOLLoader loaderFor(int type) {
        return adapter.getAd(activity, new DCloudAOLSlot(type));
    }

    @Test
    public void getAdGivesTheLoaderOfEachSlotType() {
        assertEquals(DGMSplashAOL.class, loaderFor(1).getClass());
        assertEquals(DGMFeedAOLLoader.class, loaderFor(4).getClass());
        // Types 7 and 15 both map to the same full-screen video loader.
        assertEquals(DGMFullScreenVideoAOL.class, loaderFor(7).getClass());
        assertEquals(DGMFullScreenVideoAOL.class, loaderFor(15).getClass());
        assertEquals(DGMRewardAOL.class, loaderFor(9).getClass());
        assertEquals(DGMDrawAOLLoader.class, loaderFor(10).getClass());
    }

    @Test
    public void contentPageWithoutTheCsjAdapterAndUnknownTypesGiveNull() {
        // Type 14, the content page, needs the CSJ adapter that the test name says is absent here,
        // and type 2 has no loader; both give null rather than throwing.
        assertNull(loaderFor(14));
        assertNull(loaderFor(2));
    }

    @Test
    public void supportFollowsThePrimaryAbi() {
        // CPU_ABI is a static final field, so it is overwritten by reflection. The finally block
        // puts the real value back so later tests see it.
        String abi = Build.CPU_ABI;
        try {
            ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
            // The expected results are that "x86" gives no support and "arm64-v8a" gives support.
            assertFalse(adapter.isSupport());
            ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
            assertTrue(adapter.isSupport());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abi);
        }
        assertEquals("1.9.9.81831", adapter.getAdapterSDKVersion());
        // The adapter reports its own fixed version but null for the SDK's.
        assertNull(adapter.getSDKVersion());
    }

    @Test
    public void setPersonalAdReachesDGMInit() {
        // DGMInit is a singleton, so this state outlives the test. Setting it to true last leaves
        // it true for any test that runs after.
        adapter.setPersonalAd(false);
        assertFalse(DGMInit.getInstance().isPersonalAd());
        adapter.setPersonalAd(true);
        assertTrue(DGMInit.getInstance().isPersonalAd());
    }
}
