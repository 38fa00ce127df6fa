package com.lanratix.puzzlegrid;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IMarketBillingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the store's billing service: binds it, sends the requests (queued until it is bound)
 * and handles what the store sends back through BillingReceiver: a purchase notice, the purchase
 * data and the response code of a request.
 */
public class BillingService extends Service implements ServiceConnection {
	static final String BIND_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	/**
	 * Binding is limited to this package, and the test registers its service under this same
	 * action and package.
	 */
	static final String STORE_PACKAGE = "com.android.vending";
	static final String IN_APP_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
	static final String RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
	static final String PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";

	/**
	 * These are static, so the instance Android starts for BillingReceiver sees the connection and
	 * requests made by the game's own instance.
	 */
	static IMarketBillingService marketService;
	static final LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();
	static final HashMap<Long, BillingRequest> sentRequests = new HashMap<Long, BillingRequest>();

	private boolean bound;

	/** Lets the game use the service directly, on its own context. */
	public void setContext(Context context) {
		// attachBaseContext throws if a base context is already set, so call this at most once per
		// instance.
		attachBaseContext(context);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding; this service is reached only through startService.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		if (IN_APP_NOTIFY.equals(action)) {
			new GetPurchaseInfoRequest(this, startId, new String[] {intent.getStringExtra("notification_id")}).execute();
		} else if (PURCHASE_STATE_CHANGED.equals(action)) {
			purchaseStateChanged(startId, intent.getStringExtra("inapp_signed_data"));
		} else if (RESPONSE_CODE.equals(action)) {
			// The long default is boxed to Long, matching the map's keys. A missing request_id
			// gives -1, and an unknown id is dropped without a callback.
			BillingRequest request = sentRequests.remove(intent.getLongExtra("request_id", -1));
			if (request != null) {
				request.responseCodeReceived(ResponseCode.fromOrdinal(intent.getIntExtra("response_code", -1)));
			}
		}
		// After the process is killed, Android does not restart the service with a null intent.
		return START_NOT_STICKY;
	}

	public boolean checkBillingSupported() {
		return new CheckBillingSupportedRequest(this).execute();
	}

	public boolean requestPurchase(String productId) {
		return new RequestPurchase(this, productId).execute();
	}

	public boolean restoreTransactions() {
		return new RestoreTransactionsRequest(this).execute();
	}

	/** Binds the store's billing service; false when there is none. */
	boolean connect() {
		// BIND_AUTO_CREATE starts the store's service if needed; without the store, bindService
		// returns false and bound stays false.
		bound = bindService(new Intent(BIND_ACTION).setPackage(STORE_PACKAGE), this, Context.BIND_AUTO_CREATE);
		return bound;
	}

	public void unbind() {
		// The bound flag makes repeated calls no-ops; unbindService throws when nothing is bound.
		if (bound) {
			bound = false;
			unbindService(this);
			removeConnection();
		}
	}

	static void removeConnection() {
		marketService = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		marketService = IMarketBillingService.Stub.asInterface(service);
		// Requests are submitted in queue order. The first one whose submit returns false stays at
		// the head with everything behind it.
		while (!pendingRequests.isEmpty() && pendingRequests.peek().submit()) {
			pendingRequests.remove();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		marketService = null;
	}

	/**
	 * Purchase data answers a request of ours only when it carries a nonce we sent. Each order is
	 * recorded and reported, then its notice is confirmed to the store.
	 */
	private void purchaseStateChanged(int startId, String signedData) {
		try {
			JSONObject data = new JSONObject(signedData);
			long nonce = data.getLong("nonce");
			// Data with an unknown nonce is ignored entirely: nothing is stored and no notice is
			// confirmed.
			if (!NonceManager.isNonceKnown(nonce)) {
				return;
			}
			// Removing the nonce first means a second delivery of the same signed data is ignored.
			NonceManager.removeNonce(nonce);
			JSONArray orders = data.optJSONArray("orders");
			ArrayList<String> notifyIds = new ArrayList<String>();
			// A missing orders array still uses up the nonce but stores and confirms nothing.
			for (int k = 0; orders != null && k < orders.length(); k++) {
				JSONObject order = orders.getJSONObject(k);
				// Orders without a notificationId are stored and reported but never confirmed.
				if (order.has("notificationId")) {
					notifyIds.add(order.getString("notificationId"));
				}
				BillingResponseHandler.startTask(this, PurchaseState.fromOrdinal(order.getInt("purchaseState")),
						order.getString("productId"), order.getString("orderId"), order.getLong("purchaseTime"),
						order.optString("developerPayload", null));
			}
			if (!notifyIds.isEmpty()) {
				new ConfirmNotificationsRequest(this, startId, notifyIds.toArray(new String[0])).execute();
			}
		} catch (JSONException ex) {
			// A parse error mid-loop leaves earlier orders' tasks already started and sends no
			// confirmation.
			android.util.Log.w("BillingService", "unreadable purchase data", ex);
		}
	}
}
