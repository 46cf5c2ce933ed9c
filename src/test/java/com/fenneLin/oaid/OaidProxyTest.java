/*
 * Checks that each device-id proxy reads its id from a binder service made by OaidExample.service
 * for one interface descriptor. Each proxy returns the id the service holds, or null when the
 * service holds none. The last test gives the MSA proxy a service that declares another interface
 * and expects null instead of that service's id.
 */
package com.fenneLin.oaid;

import static com.fenneLin.oaid.OaidExample.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OaidProxyTest {
    /**
     * These descriptors are passed to OaidExample.service; each must match the interface its proxy
     * expects, or the proxy yields null.
     */
    private static final String MSA = "com.bun.lib.MsaIdInterface";
    private static final String ASUS = "com.asus.msa.SupplementaryDID.IDidAidlInterface";
    private static final String OPEN = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";
    private static final String SAMSUNG = "com.samsung.android.deviceidservice.IDeviceIdService";

    @Test
    public void msaReturnsTheServiceIdOrNull() {
        // Each descriptor is always paired with the same second argument (3 here, 1 for the other
        // two); a null id gives null, not an empty string.
        assertEquals("msa-1", new MsaIdProxy(service(MSA, 3, "msa-1")).getIds());
        assertNull(new MsaIdProxy(service(MSA, 3, null)).getIds());
    }

    @Test
    public void asusReturnsTheServiceIdOrNull() {
        assertEquals("asus-1", new AsusDidProxy(service(ASUS, 3, "asus-1")).getDid());
        assertNull(new AsusDidProxy(service(ASUS, 3, null)).getDid());
    }

    @Test
    public void openDeviceIdReturnsTheServiceIdOrNull() {
        assertEquals("oaid-1", new OpenDeviceIdProxy(service(OPEN, 1, "oaid-1")).getOaid());
        assertNull(new OpenDeviceIdProxy(service(OPEN, 1, null)).getOaid());
    }

    @Test
    public void samsungReturnsTheServiceIdOrNull() {
        assertEquals("sam-1", new SamsungDeviceIdProxy(service(SAMSUNG, 1, "sam-1")).getDeviceId());
        assertNull(new SamsungDeviceIdProxy(service(SAMSUNG, 1, null)).getDeviceId());
    }

    @Test
    public void aServiceOfAnotherInterfaceGivesNull() {
        // The service holds a non-null id, yet the descriptor mismatch alone makes the result
        // null.
        assertNull(new MsaIdProxy(service(ASUS, 3, "asus-1")).getIds());
    }
}
