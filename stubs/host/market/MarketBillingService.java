// Stand-in (test class path only) for the Market app's in-app billing service (API 1), which no
// device offers any more. It answers as the store does for an unpaid user: billing supported,
// nothing purchased. Only a test's own call (setPurchase) records a purchase; the game is then told
// through the Market's broadcasts (IN_APP_NOTIFY, RESPONSE_CODE, PURCHASE_STATE_CHANGED), and the
// order stays unconfirmed until the game confirms its notification. Purchase data is not signed.
package market;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import app.game.MarketBillingServiceStub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Shadows;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MarketBillingService extends MarketBillingServiceStub {
    private final Application app;
    private final Map<String, JSONObject> unconfirmed = new LinkedHashMap<String, JSONObject>();
    private long lastId;

    private MarketBillingService(Application app) {
        this.app = app;
    }

    private static MarketBillingService installed;

    /**
     * Makes Robolectric's bindService hand this service to the game's billing bind intent; a second
     * call for the same application returns the service already installed.
     */
    public static synchronized MarketBillingService install(Application app) {
        if (installed != null && installed.app == app) {
            return installed;
        }
        MarketBillingService service = new MarketBillingService(app);
        installed = service;
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.MarketBillingService"), service);
        return service;
    }

    /** A test's own call: the user bought productId in the store. */
    public synchronized void setPurchase(String productId) throws JSONException {
        String notificationId = "notify" + (++lastId);
        unconfirmed.put(notificationId, new JSONObject().put("notificationId", notificationId)
                .put("orderId", "order" + lastId).put("packageName", app.getPackageName())
                .put("productId", productId).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0));
        broadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", notificationId));
    }

    /** Purchases whose notification the game has not confirmed yet. */
    public synchronized int getUnconfirmedCount() {
        return unconfirmed.size();
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public synchronized Bundle sendRequest(Bundle request) {
        Bundle response = new Bundle();
        String method = request.getString("BILLING_REQUEST");
        int responseCode = 0;
        if ("GET_PURCHASE_INFORMATION".equals(method)) {
            JSONArray orders = new JSONArray();
            for (String id : request.getStringArray("NOTIFY_IDS")) {
                if (unconfirmed.containsKey(id)) {
                    orders.put(unconfirmed.get(id));
                }
            }
            String signedData;
            try {
                signedData = new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", orders).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            response.putLong("REQUEST_ID", answer());
            broadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                    .putExtra("inapp_signed_data", signedData).putExtra("inapp_signature", ""));
        } else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
            for (String id : request.getStringArray("NOTIFY_IDS")) {
                unconfirmed.remove(id);
            }
            response.putLong("REQUEST_ID", answer());
        } else if (!"CHECK_BILLING_SUPPORTED".equals(method)) {
            responseCode = 5; // RESULT_DEVELOPER_ERROR: a request this stand-in does not take
        }
        response.putInt("RESPONSE_CODE", responseCode);
        return response;
    }

    /** Sends the asynchronous RESULT_OK of a new request and returns its id. */
    private long answer() {
        long requestId = ++lastId;
        broadcast(new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", requestId)
                .putExtra("response_code", 0));
        return requestId;
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
    }
}
