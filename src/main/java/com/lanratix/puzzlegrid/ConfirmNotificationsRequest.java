/*
 * Sends a CONFIRM_NOTIFICATIONS billing request carrying the given notification ids, hands the
 * reply to processResponse and returns its REQUEST_ID.
 */
package com.lanratix.puzzlegrid;

import android.os.Bundle;
import android.os.RemoteException;

final class ConfirmNotificationsRequest extends BillingRequest
{

    /**
     * The ids are sent under the NOTIFY_IDS key exactly as they were passed to the constructor.
     */
    final String[] notifyIds;
    final BillingService billingService;

    public ConfirmNotificationsRequest(BillingService billingService,
            int startId, String[] notifyIds)
    {
        super(billingService, startId);
        this.billingService = billingService;
        this.notifyIds = notifyIds;
    }

    @Override
    protected final long runRequest() throws RemoteException
    {
        Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
        request.putStringArray("NOTIFY_IDS", notifyIds);
        Bundle response = BillingService.marketService.sendBillingRequest(request);
        processResponse(response);
        // A reply without REQUEST_ID yields INVALID_REQUEST_ID, -1.
        return response.getLong("REQUEST_ID",
                BillingConstants.INVALID_REQUEST_ID);
    }
}
