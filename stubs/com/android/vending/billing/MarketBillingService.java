// Stand-in for the store's in-app billing service (com.android.vending, not available). It answers
// each request as the store does and tells the app what happened by broadcast, but it sells
// nothing: a purchase request only gets the intent of a checkout screen and stays unpaid. Only
// completePurchase, a test's own call, pays for a product; the store then notifies the app.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketBillingService extends IMarketBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_DEVELOPER_ERROR = 5;

    private final Context context;
    private final boolean billingSupported;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Bundle> requests = new ArrayList<Bundle>();
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    private final LinkedHashMap<String, JSONObject> unconfirmed = new LinkedHashMap<String, JSONObject>();
    private long nextRequestId = 1;

    public MarketBillingService(Context context, boolean billingSupported) {
        this.context = context;
        this.billingSupported = billingSupported;
    }

    @Override
    public Bundle sendBillingRequest(Bundle request) {
        requests.add(request);
        String type = request.getString("BILLING_REQUEST");
        String packageName = request.getString("PACKAGE_NAME");
        Bundle response = new Bundle();
        if (!billingSupported) {
            response.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return response;
        }
        long requestId = nextRequestId++;
        response.putInt("RESPONSE_CODE", RESULT_OK);
        response.putLong("REQUEST_ID", requestId);
        if ("CHECK_BILLING_SUPPORTED".equals(type)) {
            return response;
        } else if ("REQUEST_PURCHASE".equals(type)) {
            Intent checkout = new Intent("com.android.vending.billing.CHECKOUT")
                    .putExtra("ITEM_ID", request.getString("ITEM_ID"));
            response.putParcelable("PURCHASE_INTENT",
                    PendingIntent.getActivity(context, (int) requestId, checkout, PendingIntent.FLAG_IMMUTABLE));
        } else if ("GET_PURCHASE_INFORMATION".equals(type)) {
            List<JSONObject> notified = new ArrayList<JSONObject>();
            for (String notifyId : request.getStringArray("NOTIFY_IDS")) {
                if (unconfirmed.containsKey(notifyId)) {
                    notified.add(unconfirmed.get(notifyId));
                }
            }
            sendPurchaseData(packageName, request.getLong("NONCE"), notified);
        } else if ("CONFIRM_NOTIFICATIONS".equals(type)) {
            for (String notifyId : request.getStringArray("NOTIFY_IDS")) {
                unconfirmed.remove(notifyId);
            }
        } else if ("RESTORE_TRANSACTIONS".equals(type)) {
            if (!orders.isEmpty()) {
                sendPurchaseData(packageName, request.getLong("NONCE"), orders);
            }
        } else {
            response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            return response;
        }
        Intent answer = new Intent("com.android.vending.billing.RESPONSE_CODE")
                .putExtra("request_id", requestId).putExtra("response_code", RESULT_OK);
        broadcast(packageName, answer);
        return response;
    }

    /** The test's own call: the user pays for the product; the store notifies the app. */
    public void completePurchase(String packageName, String productId) {
        String notifyId = "notify-" + (orders.size() + 1);
        try {
            JSONObject order = new JSONObject()
                    .put("orderId", "order-" + (orders.size() + 1))
                    .put("packageName", packageName)
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0);
            orders.add(order);
            unconfirmed.put(notifyId, new JSONObject(order.toString()).put("notificationId", notifyId));
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        broadcast(packageName, new Intent("com.android.vending.billing.IN_APP_NOTIFY")
                .putExtra("notification_id", notifyId));
    }

    /** The requests the app sent, in order. */
    public List<Bundle> getRequests() {
        return requests;
    }

    /** The purchase notices the app has not confirmed yet. */
    public List<String> getUnconfirmedNotifications() {
        return new ArrayList<String>(unconfirmed.keySet());
    }

    private void sendPurchaseData(String packageName, long nonce, List<JSONObject> reported) {
        try {
            JSONObject data = new JSONObject().put("nonce", nonce).put("orders", new JSONArray(reported));
            // The signature extra is left empty here; the store signs the data it sends.
            broadcast(packageName, new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                    .putExtra("inapp_signed_data", data.toString()).putExtra("inapp_signature", ""));
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Broadcasts to the app after the current call returns, as the store does. */
    private void broadcast(String packageName, final Intent intent) {
        intent.setPackage(packageName);
        handler.post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }
}
