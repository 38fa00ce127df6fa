package com.lanratix.puzzlegrid;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import java.lang.reflect.Method;

/**
 * Holds the billing callbacks and launches purchase intents on the given activity.
 */
public abstract class IntentLauncher {
	private final Activity activity;
	private final Handler handler;
	private Method startIntentSenderMethod;
	private Object[] startIntentSenderArgs;
	private static final Class[] startIntentSenderArgTypes = {
			IntentSender.class, Intent.class, Integer.TYPE, Integer.TYPE,
			Integer.TYPE };

	public IntentLauncher(Activity paramActivity, Handler paramHandler) {
		startIntentSenderArgs = new Object[5];
		activity = paramActivity;
		handler = paramHandler;
		// Look up startIntentSender reflectively; it may be missing on older platforms
		try {
			// Looked up by name with exactly these five parameter types; a null method selects the
			// PendingIntent fallback.
			startIntentSenderMethod = activity.getClass().getMethod(
					"startIntentSender", startIntentSenderArgTypes);
		} catch (SecurityException localSecurityException) {
			startIntentSenderMethod = null;
		} catch (NoSuchMethodException localNoSuchMethodException) {
			startIntentSenderMethod = null;
		}
	}

	public abstract void onResponse(RequestPurchase paramResponseHandlerResponse,
			ResponseCode paramResponseHandlerResponseCode);

	public abstract void onStateChanged(PurchaseState paramType, String paramString);

	final void launchIntent(PendingIntent paramPendingIntent,
			Intent paramIntent) {
		if (startIntentSenderMethod != null)
			try {
				startIntentSenderArgs[0] = paramPendingIntent.getIntentSender();
				startIntentSenderArgs[1] = paramIntent;
				// Flags mask, flag values and extra flags are all passed as 0.
				startIntentSenderArgs[2] = Integer.valueOf(0);
				startIntentSenderArgs[3] = Integer.valueOf(0);
				startIntentSenderArgs[4] = Integer.valueOf(0);
				startIntentSenderMethod.invoke(activity,
						startIntentSenderArgs);
			} catch (Exception localException) {
			}
		else
			try {
				paramPendingIntent.send(activity, 0, paramIntent);
			} catch (PendingIntent.CanceledException localCanceledException) {
			}
	}

	public abstract void onResponseCode(ResponseCode paramResponseHandlerResponseCode);

	/**
	 * The callback runs on the handler's thread, not the caller's.
	 */
	final void postCallback(PurchaseState paramType, String paramString1,
			int paramInt, long paramLong, String paramString2) {
		handler.post(new CallbackTask(this, paramType, paramString1,
				paramInt, paramLong, paramString2));
	}

	public abstract void onSupportedChanged(boolean paramBoolean);
}
