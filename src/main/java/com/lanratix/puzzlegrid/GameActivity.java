/*
 * Hosts the game. onCreate builds a frame holding the engine view and a hidden log text view,
 * loads the level config and the grid, sound and music flags from the "puzzlegrid" preferences,
 * starts the licence check and sets up billing before it runs the first scene. The static fields
 * give the rest of the game this one live activity, so they hold it only once onCreate has run.
 * Billing goes through one BillingService that runs on this activity's context, and its results go
 * to the BillingPurchaseObserver set as the helper. On pause the game is saved, and on resume the
 * screen named by GameConfig.currentScreen is rebuilt.
 */
package com.lanratix.puzzlegrid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.android.vending.licensing.LicenseChecker;

import org.cocos2d.EngineView;

/**
 * The game's activity: it shows the engine's view, sets the game up, checks the licence, runs
 * in-app billing and the first scene, and hands the back key and the lifecycle to the game.
 */
public class GameActivity extends Activity {
	/**
	 * The product id sent with the purchase request; BillingTest expects this same string as the
	 * ITEM_ID of the REQUEST_PURCHASE bundle.
	 */
	static final String UNLIMITED_HINTS = "com.lanratix.puzzlegrid.unlimitedhints";

	/**
	 * onCreate sets this, mainActivity and director to the same activity; before that, getInstance
	 * and getContext return null and getAppContext throws.
	 */
	public static GameActivity instance;
	public static Activity mainActivity;
	/** Buys unlimited hints for the options menu's unlock box. */
	public static GameActivity director;
	public static com.a.a.Client facebook;
	/** True once the first scene has drawn; the loading progress is then hidden for good. */
	public static boolean progressHidden;
	public static boolean sceneLoading;

	TextView logTextView;
	BillingService billingService;
	/**
	 * Set only in onPause, so onResume rebuilds the screen after a pause but not on the first
	 * resume after onCreate.
	 */
	private boolean paused;

	public static GameActivity getInstance() {
		return instance;
	}

	public static GameActivity getContext() {
		return instance;
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		mainActivity = this;
		director = this;
		// Android needs both features requested before setContentView; the spinner is then turned
		// on once the view is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		EngineView view = new EngineView(this);
		logTextView = new TextView(this);
		logTextView.setVisibility(View.GONE);
		FrameLayout root = new FrameLayout(this);
		root.addView(view);
		root.addView(logTextView);
		setContentView(root);
		setProgressBarIndeterminateVisibility(true);
		org.cocos2d.nodes.c.h().attachInView(view);

		// The pack list fills the level list while the game is set up.
		GameConfig.levels = new ArrayList<LevelInfo>();
		GameConfig.initialize();
		// Missing keys read as false, so a first start has the grid numbers hidden and sound and
		// music on.
		SharedPreferences settings = getSharedPreferences("puzzlegrid", 0);
		GameConfig.hintGridShown = settings.getBoolean("pzgrid.GridNums", false);
		GameConfig.soundMuted = settings.getBoolean("pzgrid.Sound", false);
		GameConfig.musicMuted = settings.getBoolean("pzgrid.Music", false);
		facebook = new com.a.a.Client();

		new LicenseChecker(this).checkAccess(new LicenseCheckCallback(this));

		// The helper is set before any billing request, so replies that come back later already
		// have a listener.
		BillingResponseHandler.setHelper(new BillingPurchaseObserver(this, new Handler()));
		billingService = new BillingService();
		billingService.setContext(this);
		// On false, dialog 2 is shown; it can't be cancelled and has only an OK button.
		if (!billingService.checkBillingSupported()) {
			showDialog(2);
		}
		// DB_INIT is read from this activity's own preferences, not from "puzzlegrid"; while it is
		// unset, each start asks the store to restore past purchases, as after a fresh install or
		// cleared data.
		if (!getPreferences(MODE_PRIVATE).getBoolean("DB_INIT", false)) {
			billingService.restoreTransactions();
		}

		// When loadGame returns true the saved level opens in HelloWorld; otherwise the title
		// screen opens.
		org.cocos2d.nodes.c.h().runWithScene(HelloWorld.loadGame() ? HelloWorld.createScene() : TitleScene.createScene());
	}

	/** Called by each scene as it draws a frame. */
	public void onFrame() {
		// progressHidden is static, so the bar is hidden once per process, even when a new
		// activity is created.
		sceneLoading = false;
		if (!progressHidden) {
			progressHidden = true;
			runOnUiThread(new HideProgressBarTask(this));
		}
	}

	public void setLoadingProgress(final int percent) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The window's progress bar runs from 0 to 10000, so the percent is scaled by 100:
				// 45 becomes 4500.
				setProgress(percent * 100);
			}
		});
	}

	public void onLicenseResponse() {
		runOnUiThread(new HideProgressBarTask(this));
	}

	/** Asks the store for unlimited hints. */
	public void buyUnlimitedHints() {
		billingService.requestPurchase(UNLIMITED_HINTS);
	}

	public boolean checkConnection() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// No active network gives null and so false.
		return network != null && network.isConnected();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Neither dialog can be dismissed with the back key; ids other than 0 and 2 go to the base
		// class.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false);
		if (id == 0) {
			return builder.setTitle("Not licensed")
					.setMessage("This copy of Puzzle Grid is not licensed.")
					.setPositiveButton("Exit", new FinishOnClickListener(this)).create();
		}
		if (id == 2) {
			return builder.setTitle("Billing not supported")
					.setMessage("In-app purchases are not available on this device.")
					.setPositiveButton("OK", null).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onBackPressed() {
		// Only on screen 3, with a scene present, does the back key go to the game; elsewhere the
		// default behaviour finishes the activity.
		if (GameConfig.currentScreen == 3 && HelloWorld.currentScene != null) {
			HelloWorld.currentScene.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		HelloWorld.saveGame();
		GameConfig.pauseBackgroundMusic();
		org.cocos2d.nodes.c.h().pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (paused) {
			paused = false;
			org.cocos2d.nodes.c.h().resume();
			if (!GameConfig.musicMuted) {
				GameConfig.playBackgroundMusic();
			}
			// Screens 0 to 2 reload their scene classes; on screen 3 the current HelloWorld scene
			// only reloads its textures.
			if (GameConfig.currentScreen == 0) {
				TitleScene.reloadScene();
			} else if (GameConfig.currentScreen == 1) {
				LevelSelectLayer.reloadScene();
			} else if (GameConfig.currentScreen == 2) {
				LevelSelectScene.restartScene();
			} else if (GameConfig.currentScreen == 3) {
				HelloWorld.currentScene.reloadTextures();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		billingService.unbind();
		org.cocos2d.nodes.c.h().l();
	}
}
