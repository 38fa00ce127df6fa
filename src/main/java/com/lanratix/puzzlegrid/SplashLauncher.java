/*
 * Starts GameActivity from the given Splash with request code 0, then finishes the splash so it
 * leaves the back stack.
 */
package com.lanratix.puzzlegrid;

import android.content.Intent;

final class SplashLauncher implements Runnable {
	final Splash splash;

	SplashLauncher(Splash splash) {
		this.splash = splash;
	}

	public final void run() {
		Intent intent = new Intent(splash, GameActivity.class);
		splash.startActivityForResult(intent, 0);
		splash.finish();
	}
}
