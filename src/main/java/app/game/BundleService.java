/*
 * IInterface with one call that exchanges a request Bundle for a reply Bundle.
 */
package app.game;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface BundleService extends IInterface {
	Bundle sendRequest(Bundle bundle) throws RemoteException;
}
