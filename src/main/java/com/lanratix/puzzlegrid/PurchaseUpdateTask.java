package com.lanratix.puzzlegrid;

import android.content.Context;

/**
 * Background job that stores one purchase, then reports the outcome to the shared listener, if any,
 * back on this worker thread.
 */
final class PurchaseUpdateTask implements Runnable {
   private final Context context;
   private final String orderId;
   private final String productId;
   private final PurchaseState purchaseState;
   private final long purchaseTime;
   private final String developerPayload;

   /**
    * Takes orderId before productId, and every caller must keep that order.
    */
   PurchaseUpdateTask(Context context, String orderId, String productId, PurchaseState purchaseState, long purchaseTime, String developerPayload) {
      this.context = context;
      this.orderId = orderId;
      this.productId = productId;
      this.purchaseState = purchaseState;
      this.purchaseTime = purchaseTime;
      this.developerPayload = developerPayload;
   }

   public final void run() {
      // Each task opens its own helper, so tasks for different orders may write purchase.db at the
      // same time.
      PurchaseDatabase database = new PurchaseDatabase(this.context);
      // Database is closed right after the single save; the returned int is passed on to the
      // listener unchanged.
      int quantity = database.updatePurchase(this.orderId, this.productId, this.purchaseState, this.purchaseTime, this.developerPayload);
      database.close();

      // Locking on BillingResponseHandler.class keeps the listener from being swapped between the null
      // check and the call.
      synchronized(BillingResponseHandler.class) {
         // postCallback only posts; the listener's code runs later on the handler's thread,
         // outside this lock.
         if(BillingResponseHandler.helper != null) {
            BillingResponseHandler.helper.postCallback(this.purchaseState, this.productId, quantity, this.purchaseTime, this.developerPayload);
         }

      }
   }
}
