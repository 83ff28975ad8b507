package dk.lantevik.aircontrolbeta.inapppurchase;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

/**
 * Abstract base class for a request made to the {@link BillingService}.
 */
abstract class BillingRequest {
    private final int sequenceNumber;
    private BillingService service;
    private long requestId;

    /**
     * @param service A
     *            {@link BillingService} that is used to make one or more
     *            requests to the MarketBillingService
     * @param sequenceNumber A sequence number for this request.
     */
    public BillingRequest(BillingService service, int sequenceNumber) {
        this.service = service;
        this.sequenceNumber = sequenceNumber;
    }

    protected void onRemoteFailure(RemoteException e) {
        Log.w("BillingServiceConnection", "remote billing service crashed");
        BillingService.onServiceCrashed(service);
    }

    /**
     * Creates the billing response Bundle that will be sent to the
     * MarketBillingService for a particular request.
     *
     * @param method The payload request method.
     * @return A {@link Bundle} with the commonly used argument values already
     *         filled in: the API version (which is always 1), the command
     *         (a.k.a. method) and the package name.
     */
    protected final Bundle createRequestBundle(String method) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", service.context.getPackageName());
        return request;
    }

    protected static void logResponse(String request, Bundle response) {
        Log.i("BillingServiceConnection", request + " received " +
            ResponseCode.fromCode(response.getInt("RESPONSE_CODE")).toString());
    }

    /**
     * Called when the response code for the request has been received.
     *
     * @param responseCode the received response code
     */
    protected void onResponse(ResponseCode responseCode) {
    }

    /**
     * Runs the request if the remote billing service is connected.
     *
     * @return true if the request was sent; false if the
     *         MarketBillingService is not connected or crashed while sending
     */
    public final boolean runIfConnected() {
        Log.d("BillingServiceConnection", "runIfConnected: " + this.getClass().getSimpleName());
        if (service.remoteService != null) {
            try {
                requestId = submit();
                Log.d("BillingServiceConnection", "request id: " + requestId);
                if (requestId >= 0L) {
                    /*
                     * If the request is successfully submitted, add it to the
                     * map so we can get back to it when the response comes in.
                     */
                    BillingService.requests.put(requestId, this);
                }
                return true;
            }
            catch (RemoteException e) {
                onRemoteFailure(e);
            }
        }
        return false;
    }

    /**
     * Called by subclasses to submit their particular request.
     *
     * @return the request ID associated with the request
     * @throws RemoteException if there was a problem submitting the request
     */
    protected abstract long submit() throws RemoteException;

    /**
     * Runs the request if the remote billing service is connected; if it isn't
     * connected, the request is queued on the service when
     * {@link BillingService#isServiceBound()} returns true.
     *
     * @return false if the request could neither be sent nor queued
     */
    public final boolean runOrQueue() {
        boolean runRequest = runIfConnected();
        if (!runRequest) {
            // request cannot be run, queueing it if possible
            if (service.isServiceBound()) {
                service.pendingRequests.add(this);
                runRequest = true;
            } else {
                runRequest = false;
            }
        }
        return runRequest;
    }

    /**
     * Gets the sequence number for this request.
     *
     * @return the sequence number
     */
    public final int getSequenceNumber() {
        return this.sequenceNumber;
    }
}
