/*
 * Sends a CONFIRM_NOTIFICATIONS request that carries the given notification ids to the remote
 * billing service. The inherited runIfConnected calls submit, and submit builds the common request
 * bundle, adds the id array, sends it and logs the response code. The value it returns becomes the
 * id under which runIfConnected registers the request.
 */
package dk.lantevik.aircontrolbeta.inapppurchase;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * A request to report notifications received.
 */
final class ConfirmNotificationsRequest extends BillingRequest {
    private String[] notifyIds;
    /**
     * Kept here because the base class's service field is private, and submit needs the service's
     * remoteService.
     */
    private BillingService service;

    public ConfirmNotificationsRequest(BillingService service, int startId,
                                          String[] notifyIds) {
        super(service, startId);
        this.service = service;
        this.notifyIds = notifyIds;
    }

    @Override
    protected final long submit() throws RemoteException {
        Bundle request = createRequestBundle("CONFIRM_NOTIFICATIONS");
        request.putStringArray("NOTIFY_IDS", notifyIds);
        Bundle response = service.remoteService.sendRequest(request);
        logResponse("confirmNotifications", response);
        // When the response has no REQUEST_ID, the NO_REQUEST_ID default is returned instead.
        return response.getLong("REQUEST_ID", BillingConstants.NO_REQUEST_ID);
    }
}
