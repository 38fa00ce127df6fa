package com.lanratix.puzzlegrid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the store's broadcasts (a purchase notice, purchase data, a response code) to the
 * BillingService, unchanged.
 */
public class BillingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the action and extras are copied; the explicit class makes startService reach
		// BillingService rather than any other component with that action.
		Intent command = new Intent(intent.getAction());
		command.setClass(context, BillingService.class);
		command.putExtras(intent);
		context.startService(command);
	}
}
