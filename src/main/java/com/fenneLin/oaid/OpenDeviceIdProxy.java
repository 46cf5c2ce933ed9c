/*
 * Wraps an IBinder and reads one string identifier from the remote service with transaction code
 * 1, returning null on any failure.
 */
package com.fenneLin.oaid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class OpenDeviceIdProxy implements IInterface {
    private IBinder binder;

    public OpenDeviceIdProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }


    public String getOaid() {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            // Flag 0 makes the call synchronous, so the reply parcel is already filled when
            // transact returns.
            this.binder.transact(1, _data, _reply, 0);
            _reply.readException();
            return _reply.readString();
        } catch (Throwable e) {
            // falls through and returns null
        } finally {
            _data.recycle();
            _reply.recycle();
        }
        // Reached only when the catch has swallowed a failure; the finally block has already
        // recycled both parcels.
        return null;
    }

}
