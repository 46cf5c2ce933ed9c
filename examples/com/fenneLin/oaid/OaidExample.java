/*
 * Runs reader proxies against in-process Binder stubs under Robolectric and prints what each one
 * returns. service builds a Binder that checks the interface token, answers one transaction code,
 * and writes either a string reply or a SecurityException. Each proxy in readIds is paired with
 * the descriptor and code it is expected to send. The last call runs a proxy against a service
 * that writes an exception instead of an ID.
 */
package com.fenneLin.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the vendor OAID services: each Binder checks the interface token the proxy writes and
 * answers an ID, and the readers print what they get back.
 */
@RunWith(RobolectricTestRunner.class)
public class OaidExample {

    /** A vendor service answering {@code id} to call {@code code}, or an exception when id is null. */
    public static IBinder service(final String descriptor, final int code, final String id) {
        return new Binder() {
            @Override
            protected boolean onTransact(int c, Parcel data, Parcel reply, int flags) {
                // enforceInterface throws when the token the proxy wrote differs from descriptor,
                // so a mismatched pairing fails here before any reply is written.
                data.enforceInterface(descriptor);
                // Returning false marks any other code as not handled, and nothing is written to
                // reply.
                if (c != code) return false;
                if (id == null) {
                    reply.writeException(new SecurityException("no id"));
                } else {
                    // The exception header goes before the payload, because a reader calls
                    // readException first and then reads the string.
                    reply.writeNoException();
                    reply.writeString(id);
                }
                return true;
            }
        };
    }

    @Test
    public void readIds() {
        System.out.println("MSA: " + new MsaIdProxy(service("com.bun.lib.MsaIdInterface", 3, "msa-1")).getIds());
        System.out.println("ASUS: " + new AsusDidProxy(service("com.asus.msa.SupplementaryDID.IDidAidlInterface", 3, "asus-1")).getDid());
        System.out.println("OpenDeviceId: " + new OpenDeviceIdProxy(service("com.uodis.opendevice.aidl.OpenDeviceIdentifierService", 1, "oaid-1")).getOaid());
        System.out.println("Samsung: " + new SamsungDeviceIdProxy(service("com.samsung.android.deviceidservice.IDeviceIdService", 1, "sam-1")).getDeviceId());
        System.out.println("MSA, service error: " + new MsaIdProxy(service("com.bun.lib.MsaIdInterface", 3, null)).getIds());
    }
}
