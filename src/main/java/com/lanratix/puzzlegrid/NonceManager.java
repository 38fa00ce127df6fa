package com.lanratix.puzzlegrid;

import java.security.SecureRandom;
import java.util.HashSet;

/**
 * The nonces sent with purchase-information and restore requests. A reply is trusted only when it
 * carries a nonce that is still known here.
 */
final class NonceManager {
	private static final SecureRandom random = new SecureRandom();
	private static final HashSet<Long> knownNonces = new HashSet<Long>();

	static synchronized long generateNonce() {
		// Nonces stay in the set until a reply removes them, so unanswered ones accumulate; a
		// repeated value is held only once.
		long nonce = random.nextLong();
		knownNonces.add(nonce);
		return nonce;
	}

	static synchronized void removeNonce(long nonce) {
		knownNonces.remove(nonce);
	}

	static synchronized boolean isNonceKnown(long nonce) {
		return knownNonces.contains(nonce);
	}
}
