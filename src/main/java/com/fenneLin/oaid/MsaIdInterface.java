/*
 * Binder interface with one string-returning call, implemented by MsaIdProxy.
 */
package com.fenneLin.oaid;

import android.os.IInterface;

public interface MsaIdInterface extends IInterface {
    String getIds();
}
