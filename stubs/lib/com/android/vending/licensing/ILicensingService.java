// Outside code: the Market (Play Store) licensing service's binder interface, as the game calls it
// (Stub.asInterface, checkLicense); no registry serves it. The Market app implements the service.
package com.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILicensingService extends IInterface {
    String DESCRIPTOR = "com.android.vending.licensing.ILicensingService";

    void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException;

    /** Base of the service; asInterface gives the local object or a proxy for a remote binder. */
    abstract class Stub extends Binder implements ILicensingService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILicensingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILicensingService) {
                return (ILicensingService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** Client side for a service in another process: one one-way call. */
    final class Proxy implements ILicensingService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(nonce);
                data.writeString(packageName);
                data.writeStrongBinder(listener == null ? null : listener.asBinder());
                remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        }
    }
}
