/*
 * Wraps a bound IBinder and reads one string identifier from the remote service through a raw
 * Binder transaction, with null standing for any failure.
 */
package com.fenneLin.oaid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class AsusDidProxy implements IInterface {
    private IBinder binder;

    public AsusDidProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    public String getDid() {
        // Both parcels come from the pool and are returned in the finally block, so they are
        // recycled on success and on failure alike.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
            this.binder.transact(3, _data, _reply, 0);
            // readException rethrows any exception the remote side reported, and the catch turns
            // it into null.
            _reply.readException();
            return _reply.readString();
        } catch (Throwable e) {
            return null;
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }
}
