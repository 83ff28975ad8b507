// Outside code: the Market licensing service's result callback, as the game's copy names its one
// call (a = the answer: response code, signed data, signature); no registry serves it.
package com.android.vending.licensing;

import android.os.IInterface;
import android.os.RemoteException;

public interface ILicenseResultListener extends IInterface {
    String DESCRIPTOR = "com.android.vending.licensing.ILicenseResultListener";

    void a(int responseCode, String signedData, String signature) throws RemoteException;
}
