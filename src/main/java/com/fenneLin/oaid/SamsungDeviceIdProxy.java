/*
 * Wraps an IBinder and fetches one device identifier string from the remote service with
 * transaction code 1; failures are printed and turned into null.
 */
package com.fenneLin.oaid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class SamsungDeviceIdProxy implements IInterface {
    private IBinder binder;

    public SamsungDeviceIdProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    public String getDeviceId() {
        String result = null;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
            this.binder.transact(1, _data, _reply, 0);
            _reply.readException();
            result = _reply.readString();
        } catch (Throwable throwable) {
            // The stack trace goes to standard error, and callers still see only null.
            throwable.printStackTrace();
            result = null;
        }
        // Parcels are recycled after the try-catch, which catches every Throwable, so this runs on
        // both paths.
        _reply.recycle();
        _data.recycle();
        return result;
    }
}
