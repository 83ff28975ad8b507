/*
 * Marshals each request into a Parcel, sends it as transaction 1 over the binder, and reads the
 * reply Bundle back.
 */
package app.game;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the Market billing service in another process; the mirror of
 * MarketBillingServiceStub.onTransact.
 */
final class MarketBillingServiceProxy implements BundleService {
    private final IBinder remote;

    MarketBillingServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public Bundle sendRequest(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The receiving side checks this token, and a mismatch makes the call fail.
            data.writeInterfaceToken("com.android.vending.billing.IMarketBillingService");
            if (bundle != null) {
                // A leading 1 or 0 marks whether a Bundle follows, so a null request or a null
                // reply survives the trip.
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(1, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply before the result is
            // read.
            reply.readException();
            return (reply.readInt() != 0) ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            // Both parcels go back to the pool even when the transaction or the reading throws.
            reply.recycle();
            data.recycle();
        }
    }
}
