package com.lanratix.puzzlegrid;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Base for billing requests; subclasses supply runRequest and may override the result and failure
 * hooks.
 */
abstract class BillingRequest {

    protected long requestId;
    private final int startId;
    final BillingService service;

    /**
     * @param service The {@link BillingService} that's making this request.
     * @param startId The start ID for the service request.
     */
    public BillingRequest(BillingService service, int startId) {
        this.service = service;
        this.startId = startId;
    }

    /**
     * Runs the request, or queues it if it cannot be sent right away.
     */
    public final boolean execute() {
        // Sends now if possible. Otherwise it queues the request once connect() succeeds, and
        // returns false only when both fail.
        if (submit()) {
            return true;
        }
        if (service.connect()) {

            // Queue the request to be sent later
            BillingService.pendingRequests.add(this);
            return true;
        }
        return false;
    }

    protected static void processResponse(Bundle response) {
        ResponseCode.fromOrdinal(response.getInt("RESPONSE_CODE"));
    }

    
    /**
     * Sends the request if the billing service is available.
     */
    public final boolean submit() {
        // Without a bound market service nothing is sent and false is returned.
        if (BillingService.marketService != null) {
            try {
                requestId = runRequest();
                // Negative IDs are still sent and still count as success, but are not tracked in
                // sentRequests.
                if (requestId >= 0) {
                    BillingService.sentRequests.put(requestId, this);
                }
                return true;
            } catch (RemoteException e) {
                // A RemoteException drops the connection and makes submit return false.
                onRemoteException(e);
            }
        }
        return false;
    }

    /**
     * Sends this request to the billing service.
     * @return the request ID associated with this request; negative IDs are not tracked.
     * @throws RemoteException
     */
    protected abstract long runRequest() throws RemoteException;

    /**
     * Handles the response code for this request.
     */
    protected void responseCodeReceived(ResponseCode responseCode) {
    }

    /**
     * Called when the remote call fails.
     */
    protected void onRemoteException(RemoteException e) {
        BillingService.removeConnection();
    }

    /**
     * Returns the start ID for the service request.
     */
    public final int getStartId() {
        return startId;
    }

    /**
     * Returns a Bundle with the request type, the API version and the
     * package name of the application.
     *
     * @param requestType The type of request
     * @return A Bundle with the default request values.
     */
    protected final Bundle makeRequestBundle(String requestType) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", requestType);
        // Every request bundle carries API version 1 and this package's name.
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", service.getPackageName());
        return request;
    }

}
