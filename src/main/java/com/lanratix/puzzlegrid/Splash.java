package com.lanratix.puzzlegrid;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * The launcher: shows for a moment, then SplashLauncher opens the game and closes this screen.
 */
public class Splash extends Activity {
	/**
	 * In milliseconds: 1000 means one second on screen.
	 */
	private static final long SPLASH_TIME = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Handler().postDelayed(new SplashLauncher(this), SPLASH_TIME);
	}
}
