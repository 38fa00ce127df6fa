/*
 * Sends a RESTORE_TRANSACTIONS billing request with a fresh nonce, passes the reply to
 * processResponse and returns its REQUEST_ID, or -1 when the reply has none. The response code is
 * forwarded to BillingResponseHandler.dispatchResponse.
 */
package com.lanratix.puzzlegrid;

import android.os.Bundle;
import android.os.RemoteException;

final class RestoreTransactionsRequest extends BillingRequest
{

    /**
     * Kept in a field so that a failed remote call can drop the nonce that runRequest generated.
     */
    long nonce;
    final BillingService billingService;

    public RestoreTransactionsRequest(BillingService billingService)
    {
        super(billingService, -1 /* we don't use startId */);
        this.billingService = billingService;
    }

    @Override
    protected final void onRemoteException(RemoteException e)
    {
        super.onRemoteException(e);
        NonceManager.removeNonce(nonce);
    }

    @Override
    protected final void responseCodeReceived(ResponseCode response)
    {
        BillingResponseHandler.dispatchResponse(response);
    }

    @Override
    protected final long runRequest() throws RemoteException
    {
        nonce = NonceManager.generateNonce();
        Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
        request.putLong("NONCE", nonce);
        Bundle response = BillingService.marketService.sendBillingRequest(request);
        processResponse(response);
        return response.getLong("REQUEST_ID",
                BillingConstants.INVALID_REQUEST_ID);
    }
}
