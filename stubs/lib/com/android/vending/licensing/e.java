// Outside code: the result listener's binder stub under the name the game's copy gives it (e);
// no registry serves it. The game's LicenseCheckCallback extends it and overrides a.
package com.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Unlike the AIDL-generated listener Stub, this one has no static asInterface to wrap a remote
 * listener binder.
 */
public abstract class e extends Binder implements ILicenseResultListener {
    public e() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        a(data.readInt(), data.readString(), data.readString());
        return true;
    }
}
