/*
 * Receives the billing results that BillingResponseHandler relays and starts the purchase screen
 * the billing service hands back. Subclasses implement the four abstract callbacks. launchIntent
 * calls the activity's startIntentSender when the constructor found it and otherwise sends the
 * PendingIntent directly. postCallback hands purchase state changes to the given Handler, so
 * onStateChanged runs on that handler's thread.
 */
package com.lanratix.puzzlegrid;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import java.lang.reflect.Method;

public abstract class PurchaseObserver {
	private final Activity activity;
	private final Handler handler;
	private Method startIntentSenderMethod;
	private Object[] startIntentSenderArgs;
	/**
	 * Matches startIntentSender(IntentSender, Intent, int, int, int), and getMethod finds it only
	 * when all five parameter types match.
	 */
	private static final Class[] startIntentSenderArgTypes = {
			IntentSender.class, Intent.class, Integer.TYPE, Integer.TYPE,
			Integer.TYPE };

	public PurchaseObserver(Activity activity, Handler handler) {
		startIntentSenderArgs = new Object[5];
		this.activity = activity;
		this.handler = handler;
		// Look up startIntentSender reflectively; it may be missing on older platforms
		try {
			startIntentSenderMethod = activity.getClass().getMethod(
					"startIntentSender", startIntentSenderArgTypes);
		} catch (SecurityException e) {
			startIntentSenderMethod = null;
		} catch (NoSuchMethodException e) {
			startIntentSenderMethod = null;
		}
	}

	public abstract void onResponse(RequestPurchase request,
			ResponseCode responseCode);

	public abstract void onStateChanged(PurchaseState purchaseState, String productId);

	final void launchIntent(PendingIntent pendingIntent,
			Intent intent) {
		// A null method means the lookup failed, so the PendingIntent is sent with the activity as
		// context instead; exceptions on either path are caught and no callback is made.
		if (startIntentSenderMethod != null)
			try {
				startIntentSenderArgs[0] = pendingIntent.getIntentSender();
				startIntentSenderArgs[1] = intent;
				// The three ints are flagsMask, flagsValues and extraFlags, all zero so no intent
				// flags are changed; the same array is reused by every call.
				startIntentSenderArgs[2] = Integer.valueOf(0);
				startIntentSenderArgs[3] = Integer.valueOf(0);
				startIntentSenderArgs[4] = Integer.valueOf(0);
				startIntentSenderMethod.invoke(activity,
						startIntentSenderArgs);
			} catch (Exception e) {
			}
		else
			try {
				pendingIntent.send(activity, 0, intent);
			} catch (PendingIntent.CanceledException e) {
			}
	}

	public abstract void onResponseCode(ResponseCode responseCode);

	final void postCallback(PurchaseState purchaseState, String productId,
			int quantity, long purchaseTime, String developerPayload) {
		handler.post(new CallbackTask(this, purchaseState, productId,
				quantity, purchaseTime, developerPayload));
	}

	public abstract void onSupportedChanged(boolean supported);
}
