/*
 * Implements MsaIdInterface over a raw IBinder, sending transaction code 3 and reading a single
 * string reply.
 */
package com.fenneLin.oaid;

import android.os.IBinder;
import android.os.Parcel;

public class MsaIdProxy implements MsaIdInterface {
    private IBinder binder;

    public MsaIdProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    @Override
    public String getIds() {
        String result = null;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
            this.binder.transact(3, _data, _reply, 0);
            _reply.readException();
            result = _reply.readString();
        } catch (Throwable throwable) {
            // Any failure, including a remote exception rethrown by readException, leaves null as
            // the result.
            result = null;
        }
        // Recycling sits after the try-catch and still runs on failure, because every Throwable is
        // caught above.
        _reply.recycle();
        _data.recycle();
        return result;
    }

}
