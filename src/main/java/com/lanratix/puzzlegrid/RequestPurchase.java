package com.lanratix.puzzlegrid;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Asks the store to buy a product. The store answers with the intent of its checkout screen,
 * which is launched on the observer's activity; the purchase itself is reported later.
 */
final class RequestPurchase extends BillingRequest
{
    final String productId;

    public RequestPurchase(BillingService billingService, String productId)
    {
        super(billingService, -1);
        this.productId = productId;
    }

    @Override
    protected final long runRequest() throws RemoteException
    {
        Bundle request = makeRequestBundle("REQUEST_PURCHASE");
        request.putString("ITEM_ID", productId);
        Bundle response = BillingService.marketService.sendBillingRequest(request);
        // Without a checkout intent nothing is launched, and the request counts as invalid.
        PendingIntent checkout = response.getParcelable("PURCHASE_INTENT");
        if (checkout == null)
        {
            return BillingConstants.INVALID_REQUEST_ID;
        }
        // An empty fill-in intent adds nothing to the store's checkout intent.
        BillingResponseHandler.launchIntent(checkout, new Intent());
        // The checkout is launched even when REQUEST_ID is missing and the invalid id is returned.
        return response.getLong("REQUEST_ID", BillingConstants.INVALID_REQUEST_ID);
    }

    @Override
    protected final void responseCodeReceived(ResponseCode responseCode)
    {
        BillingResponseHandler.dispatchBillingResult(this, responseCode);
    }
}
