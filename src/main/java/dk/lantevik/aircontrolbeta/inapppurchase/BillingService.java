/*
 * Talks to the Market billing service through a bound binder and a broadcast receiver. connect
 * binds once and registers the receiver for the three Market actions, then sends a billing-support
 * check; requests made before the binder arrives wait in pendingRequests, and onServiceConnected
 * drains them in order. Broadcasts go through handleCommand: response codes are matched to sent
 * requests through the static requests map, notifications start a purchase-information fetch, and
 * state changes are parsed into orders that go to PurchaseManager's observer and are then
 * confirmed. Each request takes the next value of sequenceNumber.
 */
package dk.lantevik.aircontrolbeta.inapppurchase;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import app.game.BundleService;
import app.game.MarketBillingServiceStub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Connection to the Market billing service: binds it, sends the requests and receives the
 * Market's broadcasts (response codes, purchase notifications, purchase-state changes).
 */
final class BillingService implements ServiceConnection {
    /**
     * The filter in connect and the branches of handleCommand must use the same three action
     * names.
     */
    private static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
    private static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
    private static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
    /**
     * One shared generator supplies the nonce of every purchase-information request.
     */
    private static final SecureRandom random = new SecureRandom();

    /** Sent requests by request id, until their response code arrives. */
    static final Map<Long, BillingRequest> requests = new HashMap<Long, BillingRequest>();

    final Context context;
    /**
     * Null until onServiceConnected, and again after disconnect, a crash or a lost connection; the
     * submit methods call it directly, so they only work while it is set.
     */
    BundleService remoteService;
    /** Requests waiting for the service to connect. */
    final LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();
    /**
     * True only after bindService returned true; it guards both registering and unregistering the
     * receiver, so each happens once per binding.
     */
    private boolean bound;
    /**
     * Pre-incremented, so the first request gets 1.
     */
    private int sequenceNumber;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered without a handler, so onReceive runs on the main thread.
            handleCommand(intent);
        }
    };

    BillingService(Context context) {
        this.context = context;
    }

    /**
     * Binds the service unless bound, then asks whether billing is supported. If the service can
     * be neither reached nor bound, billing is not supported.
     */
    void connect() {
        if (!bound) {
            // A SecurityException leaves bound false, which also skips the receiver registration.
            try {
                // setPackage makes the bind intent name the Market app, since newer Android
                // rejects binding with an implicit service intent.
                bound = context.bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND")
                        .setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                Log.e("BillingService", "Security exception: " + e);
            }
            if (bound) {
                IntentFilter filter = new IntentFilter(ACTION_RESPONSE_CODE);
                filter.addAction(ACTION_NOTIFY);
                filter.addAction(ACTION_PURCHASE_STATE_CHANGED);
                // The exported flag is needed because the broadcasts come from the Market app,
                // another process.
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            }
        }
        // Sent on every connect, even when already bound; a false result from runOrQueue is
        // reported to the observer as billing not supported.
        if (!new CheckBillingSupported(this, ++sequenceNumber).runOrQueue()) {
            IntentSenderHelper observer = PurchaseManager.getObserver();
            if (observer != null) {
                observer.onBillingSupported(false);
            }
        }
    }

    void disconnect() {
        if (bound) {
            // Unregistering a receiver that was never registered throws, hence the bound check
            // around it.
            context.unregisterReceiver(receiver);
            try {
                // unbindService throws IllegalArgumentException for a connection that is no longer
                // bound, which is caught here.
                context.unbindService(this);
            } catch (IllegalArgumentException e) {
                // already unbound
            }
            bound = false;
            // pendingRequests is kept, so queued requests run after the next connection.
            remoteService = null;
        }
    }

    boolean isServiceBound() {
        return bound;
    }

    static void onServiceCrashed(BillingService service) {
        // Only the binder is dropped; bound stays true, so connect does not bind again and
        // remoteService returns only through onServiceConnected.
        service.remoteService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        remoteService = MarketBillingServiceStub.asInterface(service);
        // A request that fails stays queued for the next connection.
        BillingRequest request;
        // Queue [A, B, C]: A returns true and is removed, B returns false, so B and C wait for the
        // next connection in their original order.
        while ((request = pendingRequests.peek()) != null && request.runIfConnected()) {
            pendingRequests.remove();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // bound stays true here; the system may call onServiceConnected again when the service
        // comes back.
        remoteService = null;
    }

    /**
     * Purchase notifications are fetched with GET_PURCHASE_INFORMATION; their orders go to the
     * observer and are then confirmed. Without an observer nothing is confirmed.
     */
    void handleCommand(Intent intent) {
        String action = intent.getAction();
        if (ACTION_RESPONSE_CODE.equals(action)) {
            // The long is boxed to Long, matching the map's keys; a broadcast without request_id
            // looks up -1, the same value as NO_REQUEST_ID.
            BillingRequest request = requests.remove(intent.getLongExtra("request_id", -1));
            // A missing response_code counts as RESULT_ERROR.
            ResponseCode code = ResponseCode.fromCode(intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal()));
            if (request != null) {
                // The matched request hears its code first; the observer then hears every code,
                // matched or not.
                request.onResponse(code);
            }
            IntentSenderHelper observer = PurchaseManager.getObserver();
            if (observer != null) {
                observer.onResponseCode(code);
            }
        } else if (ACTION_NOTIFY.equals(action)) {
            // One GetPurchaseInformation per notification id, each with its own sequence number,
            // queued if the service is not connected yet.
            new GetPurchaseInformation(this, ++sequenceNumber,
                    new String[] { intent.getStringExtra("notification_id") }).runOrQueue();
        } else if (ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
            purchaseStateChanged(intent.getStringExtra("inapp_signed_data"));
        }
    }

    private void purchaseStateChanged(String signedData) {
        IntentSenderHelper observer = PurchaseManager.getObserver();
        // Without an observer or signed data nothing is parsed, so nothing is confirmed either.
        if (observer == null || signedData == null) {
            return;
        }
        ArrayList<String> notifyIds = new ArrayList<String>();
        try {
            JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
            // optJSONArray gives null when "orders" is missing or not an array, and the loop is
            // then skipped.
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                // purchaseState is used as an ordinal: 0 maps to the first PurchaseState constant;
                // a missing developerPayload is passed as null.
                observer.postCallback(PurchaseState.values()[order.getInt("purchaseState")], order.getString("productId"),
                        order.getLong("purchaseTime"), order.optString("developerPayload", null));
                // Only orders carrying a notificationId are confirmed.
                if (order.has("notificationId")) {
                    notifyIds.add(order.getString("notificationId"));
                }
            }
        } catch (JSONException e) {
            // A bad order ends the batch here: earlier orders have already gone to the observer,
            // but none of them is confirmed.
            Log.e("BillingService", "JSON exception: ", e);
            return;
        }
        if (!notifyIds.isEmpty()) {
            // One request confirms all collected ids: two orders of which only one has
            // notificationId "n1" confirm just ["n1"].
            new ConfirmNotificationsRequest(this, ++sequenceNumber, notifyIds.toArray(new String[notifyIds.size()])).runOrQueue();
        }
    }

    /**
     * Answers synchronously whether in-app billing is supported.
     */
    private static final class CheckBillingSupported extends BillingRequest {
        private final BillingService service;

        CheckBillingSupported(BillingService service, int sequenceNumber) {
            super(service, sequenceNumber);
            this.service = service;
        }

        @Override
        protected long submit() throws RemoteException {
            // Synchronous binder call; remoteService must be set or a NullPointerException
            // follows.
            Bundle response = service.remoteService.sendRequest(createRequestBundle("CHECK_BILLING_SUPPORTED"));
            logResponse("checkBillingSupported", response);
            IntentSenderHelper observer = PurchaseManager.getObserver();
            if (observer != null) {
                // Supported only when RESPONSE_CODE equals RESULT_OK's ordinal.
                observer.onBillingSupported(response.getInt("RESPONSE_CODE") == ResponseCode.RESULT_OK.ordinal());
            }
            // The answer came back in the call itself, so no response broadcast is awaited.
            return BillingConstants.NO_REQUEST_ID;
        }
    }

    /**
     * Asks for the orders of the given notifications; they arrive as a purchase-state change.
     */
    private static final class GetPurchaseInformation extends BillingRequest {
        private final BillingService service;
        private final String[] notifyIds;

        GetPurchaseInformation(BillingService service, int sequenceNumber, String[] notifyIds) {
            super(service, sequenceNumber);
            this.service = service;
            this.notifyIds = notifyIds;
        }

        @Override
        protected long submit() throws RemoteException {
            Bundle request = createRequestBundle("GET_PURCHASE_INFORMATION");
            // A fresh random nonce for every request.
            request.putLong("NONCE", random.nextLong());
            request.putStringArray("NOTIFY_IDS", notifyIds);
            Bundle response = service.remoteService.sendRequest(request);
            logResponse("getPurchaseInformation", response);
            // A response without REQUEST_ID yields NO_REQUEST_ID.
            return response.getLong("REQUEST_ID", BillingConstants.NO_REQUEST_ID);
        }
    }
}
