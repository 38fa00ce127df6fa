package com.lanratix.puzzlegrid;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Static relay to one registered PurchaseObserver. Each dispatch does nothing while none is set.
 */
public  class BillingResponseHandler {

	/**
	 * setHelper and clearHelper, as static synchronized methods, lock
	 * BillingResponseHandler.class, the same lock PurchaseUpdateTask holds while it reads this
	 * field.
	 */
	static PurchaseObserver helper;

	/**
	 * Each order gets its own thread, so several orders are stored and reported in no fixed order.
	 */
	public static  void startTask(Context context, PurchaseState purchaseState, String productId, String orderId, long purchaseTime, String developerPayload) {
		// Each call starts a new thread. PurchaseUpdateTask receives orderId before productId, the
		// reverse of this method's order.
		new Thread(new PurchaseUpdateTask(context, orderId, productId, purchaseState, purchaseTime, developerPayload)).start();
	}

	public static void launchIntent(PendingIntent paramPendingIntent,
			Intent paramIntent) {
		// One read of the field per dispatch; nothing is queued while no helper is set.
		if (helper != null)
			helper.launchIntent(paramPendingIntent, paramIntent);
	}
	/**
	 * Replaces any earlier helper; clearHelper makes later dispatches no-ops.
	 */
	public static synchronized void setHelper(PurchaseObserver a) {
		helper = a;
	}
	public static synchronized void clearHelper() {
		helper = null;
	}
	public static void dispatchBillingResult(RequestPurchase checkResponse,
			ResponseCode checkResponseCode) {
		if (helper != null)
			helper.onResponse(checkResponse,
					checkResponseCode);
	}
	public static void dispatchResponse(ResponseCode notifyResponseCode) {
		if (helper != null)
			helper.onResponseCode(notifyResponseCode);
	}
	public static void dispatchSupportedChanged(boolean supportedChecked) {
		if (helper != null)
			helper.onSupportedChanged(supportedChecked);
	}
}
