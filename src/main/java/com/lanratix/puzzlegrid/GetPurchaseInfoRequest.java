/*
 * Sends a GET_PURCHASE_INFORMATION billing request with a newly generated nonce and the
 * notification ids, passes the reply to processResponse and returns its REQUEST_ID, or -1 when the
 * reply has none.
 */
package com.lanratix.puzzlegrid;

import android.os.Bundle;
import android.os.RemoteException;

final class GetPurchaseInfoRequest extends BillingRequest
{

    final String[] notifyIds;
    /**
     * Set by runRequest before the remote call, so that onRemoteException removes the same nonce
     * when the call throws.
     */
    long nonce;
    final BillingService billingService;

    public GetPurchaseInfoRequest(BillingService billingService, int startId,
            String[] notifyIds)
    {
        super(billingService, startId);
        this.billingService = billingService;
        this.notifyIds = notifyIds;
    }

    @Override
    protected final void onRemoteException(RemoteException e)
    {
        super.onRemoteException(e);
        NonceManager.removeNonce(nonce);
    }

    @Override
    protected final long runRequest() throws RemoteException
    {
        nonce = NonceManager.generateNonce();
        Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
        request.putLong("NONCE", nonce);
        request.putStringArray("NOTIFY_IDS", notifyIds);
        Bundle response = BillingService.marketService.sendBillingRequest(request);
        processResponse(response);
        return response.getLong("REQUEST_ID",
                BillingConstants.INVALID_REQUEST_ID);
    }
}
