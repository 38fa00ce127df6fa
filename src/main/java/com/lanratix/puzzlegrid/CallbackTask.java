package com.lanratix.puzzlegrid;

/**
 * Runnable posted by PurchaseObserver.postCallback onto the observer's handler.
 */
final class CallbackTask implements Runnable {
	
	private final PurchaseState purchaseState;
	private final String productId;
	private final String developerPayload;
	private final int quantity;
	private final long purchaseTime;
	final PurchaseObserver owner;
	
	CallbackTask(PurchaseObserver observer, PurchaseState purchaseState, String productId, int quantity, long purchaseTime, String developerPayload) {
		owner = observer;
		this.purchaseState = purchaseState;
		this.productId = productId;
		this.quantity = quantity;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
	}
	
	@Override
	public final void run() {
		// Only the purchase state and product id reach onStateChanged.
		owner.onStateChanged(purchaseState, productId);
	}
}
