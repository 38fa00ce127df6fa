/*
 * Asks the billing service whether billing is supported, and passes true to
 * BillingResponseHandler.dispatchSupportedChanged only when RESPONSE_CODE equals RESULT_OK's
 * ordinal, 0.
 */
package com.lanratix.puzzlegrid;

import android.os.Bundle;
import android.os.RemoteException;

final class CheckBillingSupportedRequest extends BillingRequest
{

    final BillingService billingService;

    public CheckBillingSupportedRequest(BillingService billingService)
    {
        super(billingService, -1 /* we don't use startId */);
        this.billingService = billingService;
    }

    @Override
    protected final long runRequest() throws RemoteException
    {
        Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
        Bundle response = BillingService.marketService
                .sendBillingRequest(request);
        BillingResponseHandler.dispatchSupportedChanged(response
                .getInt("RESPONSE_CODE") == ResponseCode.RESULT_OK
                .ordinal());
        // The response's request id is never read; INVALID_REQUEST_ID is returned in every case.
        return BillingConstants.INVALID_REQUEST_ID;
    }
}
