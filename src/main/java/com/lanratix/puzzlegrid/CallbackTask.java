package com.lanratix.puzzlegrid;

/**
 * Runnable posted by IntentLauncher.postCallback onto the launcher's handler.
 */
final class CallbackTask implements Runnable {
	
	private final PurchaseState callback;
	private final String authSessionId;
	private final String uuid;
	private final int tagid;
	private final long timestamp;
	final IntentLauncher owner;
	
	CallbackTask(IntentLauncher s, PurchaseState mType, String sessionId, int tagid, long timestamp, String uuid) {
		owner = s;
		callback = mType;
		authSessionId = sessionId;
		this.tagid = tagid;
		this.timestamp = timestamp;
		this.uuid = uuid;
	}
	
	@Override
	public final void run() {
		IntentLauncher launcher = owner;
		PurchaseState type = callback;
		String sessionId = authSessionId;
		int tagid = this.tagid;
		long timestamp = this.timestamp;
		String uuid = this.uuid;
		// Only the update type and session ID reach onStateChanged.
		launcher.onStateChanged(type, sessionId);
	}
}
