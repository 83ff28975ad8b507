/*
 * Serves a Binder interface under the descriptor IMarketBillingService, whose single call,
 * sendRequest, takes a Bundle and returns a Bundle that subclasses produce. onTransact reads
 * transaction 1 from the incoming Parcel, calls sendRequest and writes the result back.
 * asInterface turns an IBinder into a BundleService, returning the local object when caller and
 * service share a process and a MarketBillingServiceProxy otherwise.
 */
package app.game;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MarketBillingServiceStub extends Binder implements BundleService {

    public MarketBillingServiceStub() {
        // Registering the descriptor lets queryLocalInterface return this object to callers in the
        // same process.
        this.attachInterface(this, "com.android.vending.billing.IMarketBillingService");
    }

    /**
     * Cast an IBinder object into a BundleService, generating a proxy if
     * needed.
     */
    public static BundleService asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        final IInterface iin = obj.queryLocalInterface("com.android.vending.billing.IMarketBillingService");
        // A local object of the right type is returned directly, with no Parcel round trip.
        if (((iin != null) && (iin instanceof BundleService))) {
            return ((BundleService) iin);
        }
        return new MarketBillingServiceProxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean isOk;
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.android.vending.billing.IMarketBillingService");
                isOk = true;
                break;
            }
            case 1: {
                // enforceInterface throws SecurityException if the caller wrote a different
                // descriptor.
                data.enforceInterface("com.android.vending.billing.IMarketBillingService");
                // A leading int marks presence: nonzero means a Bundle follows, zero means null is
                // passed. The reply below uses the same convention, writing 1 and then the Bundle,
                // or 0.
                final Bundle _result = this.sendRequest((data.readInt() != 0) ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                if ((_result != null)) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else {
                    reply.writeInt(0);
                }
                isOk = true;
                break;
            }
            default: {
                // Codes other than the descriptor query and 1 are left to the Binder default
                // handling.
                isOk = super.onTransact(code, data, reply, flags);
            }
        }
        return isOk;
    }

}
