/*
 * Builds the title menu and routes its taps: a background, up to four text buttons, a robot
 * figure, four colour swatches, share and review icons, and sound and music toggles. Layout and
 * behaviour follow static GameConfig flags: largeScreen picks fonts and scales, inGame adds the
 * leaderboard and achievements buttons and moves the toggles, and soundMuted and musicMuted gate
 * click sounds and music. The menu buttons are set not visible at construction and shown only
 * after a swatch is picked, which stores gridColorIndex under "puzzlegridcolor". createScene is
 * the entry point that wraps a new instance in a scene.
 */
package com.lanratix.puzzlegrid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.instant.CCCallFunc;

public class TitleScene extends org.cocos2d.d.b {
	/**
	 * Each constructor overwrites this, and createScene builds a new instance each time, so it
	 * points at the last title scene built.
	 */
	public static TitleScene instance;
	TextBox playButton;
	TextBox achievementsButton;
	TextBox leaderboardButton;
	TextBox creditsButton;
	org.cocos2d.nodes.e twitterIcon, facebookIcon, reviewIcon;
	org.cocos2d.nodes.e speakerIcon, noteIcon;
	OptionButton speakerToggle, noteToggle;
	org.cocos2d.e.g buttonFrame;
	RobotCyan robot;

	org.cocos2d.nodes.e cyanSwatch, yellowSwatch, greenSwatch, swatch2;
	boolean colorPickerOpen;

	protected TitleScene() {
		instance = this;
		// Only indices 0 to 4 are kept; anything else, such as -1 or 7, falls back to 0, while the
		// picker itself sets only 0 to 3.
		if ((GameConfig.gridColorIndex > 4) || (GameConfig.gridColorIndex < 0)) {
			GameConfig.gridColorIndex = 0;
		}
		org.cocos2d.nodes.c.h().a(0.0625);
		org.cocos2d.nodes.e mainFrame;

		if (GameConfig.largeScreen) {
			mainFrame = org.cocos2d.nodes.e.a("FirstPage-iPad.png");
		} else {
			mainFrame = org.cocos2d.nodes.e.a("FirstPage.png");
			mainFrame.f(GameConfig.scaleFactor);
		}
		// Ratios against a 320 by 480 layout; for screenHeight 1024 and screenWidth 768 they come
		// to about 2.13 and 2.4.
		if (GameConfig.largeScreen) {
			mainFrame.d(GameConfig.screenHeight / 480f);
			mainFrame.e(GameConfig.screenWidth / 320f);
		}

		String primaryFont;
		float fontSize, menuScale;
		// Large screens use the 56-point font with a fixed 2.2 menu scale; the others use the
		// 28-point font and GameConfig.scaleFactor, and their labels get that scale again further
		// down.
		if (GameConfig.largeScreen) {
			primaryFont = "cour_bold_outline_56.fnt";
			fontSize = 56.0f;
			menuScale = 2.2f;
		} else {
			menuScale = GameConfig.scaleFactor;
			primaryFont = "cour_bold_outline_28.fnt";
			fontSize = 28.0f;
		}

		mainFrame.d(org.cocos2d.j.c.c(GameConfig.screenHeight / 2.0f,
				GameConfig.screenWidth / 2.0f));
		a(mainFrame, 0);

		buttonFrame = org.cocos2d.nodes.i.a().a("BoxMainMenu.png");

		playButton = new TextBox();
		org.cocos2d.nodes.e buttonBG = org.cocos2d.nodes.e.a(buttonFrame);
		buttonBG.f(menuScale);
		playButton.initWithSprite(primaryFont, fontSize, "Play", buttonBG);
		// The second coordinate is 210 units of a 320-wide layout; with screenWidth 480 it becomes
		// 315, and the buttons below sit 60 units apart at 150, 90 and 30.
		playButton.d(org.cocos2d.j.c.c(GameConfig.screenHeight / 2.0f,
												GameConfig.screenWidth / 320f * 210));
		playButton.hide();

		leaderboardButton = new TextBox();
		buttonBG = org.cocos2d.nodes.e.a(buttonFrame);
		buttonBG.f(menuScale);
		leaderboardButton.initWithSprite(primaryFont, fontSize, "Leaderboard",
				buttonBG);
		leaderboardButton.d(org.cocos2d.j.c.c(GameConfig.screenHeight / 2.0f,
				GameConfig.screenWidth / 320f * 150));
		leaderboardButton.hide();

		achievementsButton = new TextBox();
		buttonBG = org.cocos2d.nodes.e.a(buttonFrame);
		buttonBG.f(menuScale);
		achievementsButton.initWithSprite(primaryFont, fontSize,
				"Achievements", buttonBG);
		achievementsButton.d(org.cocos2d.j.c.c(GameConfig.screenHeight / 2.0f,
				GameConfig.screenWidth / 320f * 90));
		achievementsButton.hide();

		creditsButton = new TextBox();
		buttonBG = org.cocos2d.nodes.e.a(buttonFrame);
		buttonBG.f(menuScale);
		creditsButton.initWithSprite(primaryFont, fontSize, "Credits", buttonBG);
		creditsButton.d(org.cocos2d.j.c.c(GameConfig.screenHeight / 2.0f,
												GameConfig.screenWidth / 320f * 30));
		creditsButton.hide();

		a(playButton, 1);
		playButton.fadeTo(0.75f);
		// The leaderboard and achievements buttons are built in every case but added, faded and
		// laid out only when inGame is set, and every later use of them checks the same flag.
		if (GameConfig.inGame) {
			a(leaderboardButton, 1);
			leaderboardButton.fadeTo(0.75f);
			a(achievementsButton, 1);
			achievementsButton.fadeTo(0.75f);
		}
		a(creditsButton, 1);
		creditsButton.fadeTo(0.75f);

		playButton.refreshLabel();
		creditsButton.refreshLabel();
		playButton.positionLabel();
		if (!GameConfig.largeScreen) {
			creditsButton.label.f(menuScale);
			playButton.label.f(menuScale);
		}
		if (GameConfig.inGame) {
			leaderboardButton.refreshLabel();
			achievementsButton.refreshLabel();
			leaderboardButton.positionLabel();
			achievementsButton.positionLabel();
		}
		creditsButton.positionLabel();

		colorPickerOpen = false;
		cyanSwatch = org.cocos2d.nodes.e.a("Transbutton.png");
		swatch2 = org.cocos2d.nodes.e.a("Transbutton.png");
		yellowSwatch = org.cocos2d.nodes.e.a("Transbutton.png");
		greenSwatch = org.cocos2d.nodes.e.a("Transbutton.png");
		cyanSwatch.f(GameConfig.screenHeight / 10.0f / cyanSwatch.A().a / 4.0f);
		swatch2.f(cyanSwatch.y());
		yellowSwatch.f(cyanSwatch.y());
		greenSwatch.f(cyanSwatch.y());
		cyanSwatch
				.a(org.cocos2d.j.h.a(0, 255, 255));
		swatch2.a(org.cocos2d.j.h.a(Palette.paletteUpperG.j, Palette.paletteUpperG.k, Palette.paletteUpperG.l));
		greenSwatch.a(org.cocos2d.j.h.a(0, 255, 0));
		yellowSwatch.a(org.cocos2d.j.h.a(255, 255, 0));
		cyanSwatch.d(org.cocos2d.j.c.c(
				GameConfig.screenHeight * 0.9f, GameConfig.screenWidth * 0.2f));
		// swatch2 is one step from cyan along the first coordinate, green one step along both, and
		// yellow shares cyan's first coordinate and green's second, each step being swatch2.y()
		// times swatch2.A().a.
		swatch2.d(org.cocos2d.j.c.c(cyanSwatch.B().a + (swatch2.y() * swatch2.A().a), cyanSwatch.B().b));
		greenSwatch.d(org.cocos2d.j.c.c(cyanSwatch.B().a + (swatch2.y() * swatch2.A().a), cyanSwatch.B().b +
						(swatch2.y() * swatch2.A().a)));
		yellowSwatch.d(org.cocos2d.j.c.c(cyanSwatch.B().a, greenSwatch.B().b));
		robot = RobotCyan.create();
		if (GameConfig.largeScreen) {
			robot.d(org.cocos2d.j.c.c(120, robot.A().b * 0.8f));
		} else {
			robot.d(org.cocos2d.j.c.c(robot.torsoSprite.A().a
					* robot.torsoSprite.y() / 3, robot.A().b * 0.5f));
		}
		a(robot, 15);
		robot.fadeIn(1.2f);
		// Leaves the menu buttons not visible until a swatch is picked; it also applies the colour
		// scheme and commits the already-checked index to preferences.
		setButtonsEnabled(false);
		a(cyanSwatch, 1);
		a(swatch2, 1);
		a(yellowSwatch, 1);
		a(greenSwatch, 1);
		twitterIcon = org.cocos2d.nodes.e.a("twitter.png");
		facebookIcon = org.cocos2d.nodes.e.a("facebook.png");
		if (!GameConfig.largeScreen) {
			facebookIcon.f(
					GameConfig.screenHeight * 0.65f / 480);
			twitterIcon.f(
					GameConfig.screenHeight * 0.65f / 480);
		}
		// twitterIcon's first coordinate comes from cyanSwatch and facebookIcon's from
		// twitterIcon, so the swatches must be placed before these lines.
		twitterIcon.d(org.cocos2d.j.c.c(cyanSwatch.B().a + (cyanSwatch.A().a * (cyanSwatch.w() * 0.5f)), GameConfig.screenWidth * 0.07f));
		facebookIcon.d(org.cocos2d.j.c.c(twitterIcon.B().a - (twitterIcon.A().a * twitterIcon.y()), twitterIcon.B().b));
		a(twitterIcon, 1);
		a(facebookIcon, 1);
		speakerIcon = org
				.cocos2d.nodes.e.a("option_speaker.png");
		// With inGame the note toggle is placed from the speaker icon's position, offset by 1.2
		// times its A().b times y(); without it both toggles share screenWidth * 0.1 at 0.4 and
		// 0.6 of screenHeight.
		if (GameConfig.inGame) {
			speakerToggle = OptionButton
					.create(speakerIcon, org.cocos2d.j.c.c(GameConfig.screenHeight * 0.1f, GameConfig.screenWidth * 0.65f),
							true, GameConfig.soundMuted, true, this);
		} else {
			speakerToggle = OptionButton.create(speakerIcon, org.cocos2d.j.c.c(GameConfig.screenHeight * 0.4f,
					GameConfig.screenWidth * 0.1f), true, GameConfig.soundMuted, true, this);
		}
		speakerToggle.animateIn();
		noteIcon = org.cocos2d.nodes.e.a("option_note.png");
		if (GameConfig.inGame) {
			noteToggle = OptionButton
					.create(noteIcon,
							org.cocos2d.j.c.c(speakerIcon.B().a, speakerIcon.B().b - (speakerIcon.A().b * (speakerIcon.y() * 1.2f))),
							true, GameConfig.musicMuted, true, this);
		} else {
			noteToggle = OptionButton.create(noteIcon, org.cocos2d.j.c.c(
							GameConfig.screenHeight * 0.6f, GameConfig.screenWidth * 0.1f), true,
							GameConfig.musicMuted, true, this);
		}
		noteToggle.animateIn();
		// "Welcome!" appears only on the first build in this process, since welcomeShown is set
		// just below and never cleared here.
		if (!GameConfig.welcomeShown) {
			robot.showSpeech("Welcome!", 3.0f,
					org.cocos2d.j.h.a(0, 255, 255));
		}
		robot.speaking = false;
		GameConfig.welcomeShown = true;

		reviewIcon = org.cocos2d.nodes.e.a("reviewGame.png");

		// Outside inGame the credits button takes the 150 slot the leaderboard button would use,
		// so no gap is left under Play.
		if (!GameConfig.inGame) {
			playButton.d(org.cocos2d.j.c.c(playButton.B().a, playButton.B().b));
			creditsButton.d(org.cocos2d.j.c.c(GameConfig.screenHeight / 2.0f,
					GameConfig.screenWidth / 320f * 150));
		}

		// The review icon is always created but added only when resources are loaded or the game
		// is ready; its size and position are derived from facebookIcon.
		if (GameConfig.resourcesLoaded || GameConfig.gameReady) {
			reviewIcon.f(facebookIcon.y() * 1.8f);
			reviewIcon.d(org.cocos2d.j.c.c(
					facebookIcon.B().a	- (reviewIcon.y() * reviewIcon.A().a * 1.2f),facebookIcon.B().b- (0.04f * reviewIcon.y() * reviewIcon.A().b)));
			a(reviewIcon, 2);
		}
		// musicMuted is the music-off flag here and in the note toggle, so music starts
		// only while it is false.
		if (!GameConfig.musicMuted) {
			GameConfig.playBackgroundMusic();
		}

	}

	/**
	 * Clears currentScreen to 0 and gameStarted to false before building, so each new title scene
	 * starts with those flags reset.
	 */
	public static org.cocos2d.d.c createScene() {
		if (GameConfig.soundEnabled)
			org.cocos2d.nodes.i.a().c();
		GameConfig.currentScreen = 0;
		org.cocos2d.d.c scene = org.cocos2d.d.c.a();
		GameConfig.gameStarted = false;
		scene.a(new TitleScene(), 0, 111);
		return scene;

	}

	/**
	 * Besides showing or hiding the menu buttons, applies GameConfig's colour scheme for the
	 * current gridColorIndex and commits that index under "puzzlegridcolor", so each swatch pick
	 * is stored at once.
	 */
	private void setButtonsEnabled(boolean flag) {
		GameConfig.applyColorScheme();

		playButton.setVisible(flag);
		if (GameConfig.inGame) {
			achievementsButton.setVisible(flag);
			leaderboardButton.setVisible(flag);
		}
		creditsButton.setVisible(flag);

		// Remember the chosen grid colour
		SharedPreferences settings =  GameActivity.getContext()
				.getSharedPreferences("puzzlegrid", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("puzzlegridcolor", GameConfig.gridColorIndex);
		editor.commit();

	}

	/**
	 * Goes through createScene, so its flag resets apply here too; System.gc afterwards only
	 * requests a collection.
	 */
	public static void reloadScene() {
		org.cocos2d.nodes.i.a().c();
		org.cocos2d.nodes.c.h().b(
				TitleScene.createScene());
		System.gc();
	}

	@Override
	public final void a(GL10 gl) {
		GameActivity.instance.onFrame();
	}

	@Override
	public final boolean a(MotionEvent event) {
		// Does nothing with this event; all tap handling is in c(MotionEvent) below.
		return true;
	}

	@Override
	public final boolean c(MotionEvent event) {
		org.cocos2d.j.c location = org.cocos2d.j.c.c(
				event.getX(), event.getY());
		location = org.cocos2d.nodes.c.h().a(location);
		// Clearing speech, the confirm dialog and the four buttons are tried in turn; only a Play
		// tap or a dialog that handles the touch returns early, so other taps also reach the icon
		// chain below.
		if (robot.speaking && (robot.speechBox != null)
				&& robot.speechBox.containsPoint(location)) {
			robot.clearSpeech();
		} else {
			if (ConfirmDialog.showing) {
				if (ConfirmDialog.current.handleTouch(location))
					return true;
			}
			if (playButton.containsPoint(location)) {
				// soundMuted set means click sounds are muted; every click sound in this scene
				// follows this check.
				if (!GameConfig.soundMuted)
					org.cocos2d.h.a.a().b(GameActivity.getContext(),
							R.raw.soundeffect_click);
				playButton.background.a(org.cocos2d.j.h.a(200, 200,
						200));
				org.cocos2d.b.d.a().b(this);
				org.cocos2d.nodes.c.h().b(
						MenuSceneTransition.create());
				return true;
			} else if (GameConfig.inGame && leaderboardButton.containsPoint(location)) {
				if (!GameConfig.soundMuted)
					org.cocos2d.h.a.a().b(GameActivity.getContext(),
							R.raw.soundeffect_click);
				GameActivity.instance.checkConnection();
			} else if (GameConfig.inGame && achievementsButton.containsPoint(location)) {
				if (!GameConfig.soundMuted)
					org.cocos2d.h.a.a().b(GameActivity.getContext(),
							R.raw.soundeffect_click);
				GameActivity.instance.checkConnection();
			} else if (creditsButton.containsPoint(location)) {
				robot.showCredits();
			}

		}
		// Toggling soundMuted mutes or unmutes click sounds, and the toggle shows enabled while
		// sounds are on.
		if (GameConfig.hitTestNode(speakerIcon, location, 0f)) {
			// Each toggle flips its flag, updates its button and saves straight away through
			// OptionsLayer.saveSettings.
			GameConfig.soundMuted = !GameConfig.soundMuted;
			if (!GameConfig.soundMuted)
				speakerToggle.deselect();
			else
				speakerToggle.select();
			OptionsLayer.saveSettings();
		} else if (GameConfig.hitTestNode(noteIcon, location, 0f)) {
			// Unmuting starts the music at once and muting pauses it, so playback stays in step
			// with the flag.
			GameConfig.musicMuted = !GameConfig.musicMuted;
			if (!GameConfig.musicMuted) {
				noteToggle.deselect();
				GameConfig.playBackgroundMusic();
			} else {
				GameConfig.pauseBackgroundMusic();
				noteToggle.select();
			}
			OptionsLayer.saveSettings();
		} else if (GameConfig.hitTestNode(facebookIcon, location, 0f)) {
			if (!GameConfig.soundMuted)
				org.cocos2d.h.a.a().b(GameActivity.getContext(),
						R.raw.soundeffect_click);
			// post to wall
			CCCallFunc postCallback = CCCallFunc.a(this, "postFBToWall");
			new ConfirmDialog("Post progress to Facebook?",
					"Yes", "No", postCallback, this, this);
		} else if (GameConfig.hitTestNode(twitterIcon, location, 0f)) {
			if (!GameConfig.soundMuted)
				org.cocos2d.h.a.a().b(GameActivity.getContext(),
						R.raw.soundeffect_click);
			// The page opens only when checkConnection returns true, and the review link below is
			// guarded the same way.
			if (GameActivity.instance.checkConnection()) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.twitter.com/examplegame"));
				GameActivity.instance.startActivity(browserIntent);
			}
		} else if ((reviewIcon != null) && (reviewIcon.E() != null)
				&& GameConfig.hitTestNode(reviewIcon, location, 0f)) {
			if (!GameConfig.soundMuted)
				org.cocos2d.h.a.a().b(GameActivity.getContext(),
						R.raw.soundeffect_click);
			if (GameActivity.instance.checkConnection()) {
				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://market.android.com/details?id="
								+ GameActivity.instance.getPackageName()));
				GameActivity.instance.startActivity(browserIntent);
			}
		} else if (robot.hitTest(location)) {
			robot.sayRandomQuip();
		} else if (!colorPickerOpen
				&& GameConfig.hitTestNode(yellowSwatch, location, 4.0f)) {
			// Open the colour picker: enlarge the swatches and stack them above the icons
			float swatchScale = cyanSwatch.y() * 3;
			// Only the yellow swatch opens the picker, with argument 4.0f rather than the 0.2f
			// used when picking. All four swatches get three times cyanSwatch.y() and move to
			// twitterIcon's first coordinate, stacked from cyan's second coordinate in steps of
			// A().b times that value plus 10; if that product is 30 they land 40, 80 and 120 above
			// cyan.
			cyanSwatch.a(org.cocos2d.actions.c.m.c(swatchScale));
			swatch2.a(org.cocos2d.actions.c.m.c(swatchScale));
			greenSwatch.a(org.cocos2d.actions.c.m.c(swatchScale));
			yellowSwatch.a(org.cocos2d.actions.c.m.c(swatchScale));
			cyanSwatch.a(org.cocos2d.actions.b.b.a(org.cocos2d.actions.c.k.b(0.4f,
					org.cocos2d.j.c.c(twitterIcon.B().a, cyanSwatch.B().b))));
			swatch2.a(org.cocos2d.actions.b.b.a(org.cocos2d.actions.c.k.b(
					0.4f, org.cocos2d.j.c.c(
							twitterIcon.B().a,
							(cyanSwatch.B().b + ((cyanSwatch.A().b * swatchScale) + 10))))));
			greenSwatch.a(org.cocos2d.actions.b.b.a(org.cocos2d.actions.c.k.b(
					0.4f, org.cocos2d.j.c.c(
							twitterIcon.B().a,
							(cyanSwatch.B().b + (((cyanSwatch.A().b * swatchScale) + 10) * 2))))));
			yellowSwatch.a(org.cocos2d.actions.b.b.a(org.cocos2d.actions.c.k.b(
					0.4f, org.cocos2d.j.c.c(
							twitterIcon.B().a,
							(cyanSwatch.B().b + (((cyanSwatch.A().b * swatchScale) + 10) * 3))))));
			// No branch in this class clears the flag, so the swatches stay spread out and every
			// later tap on them picks a colour.
			colorPickerOpen = true;
		} else if (colorPickerOpen) {
			// Swatches map to indices cyan 0, swatch2 1, green 2, yellow 3; a tap that misses all
			// four changes nothing.
			if (GameConfig.hitTestNode(cyanSwatch, location, 0.2f)) {
				GameConfig.gridColorIndex = 0;
				setButtonsEnabled(true);
			} else if (GameConfig.hitTestNode(swatch2, location, 0.2f)) {
				GameConfig.gridColorIndex = 1;
				setButtonsEnabled(true);
			} else if (GameConfig.hitTestNode(greenSwatch, location, 0.2f)) {
				GameConfig.gridColorIndex = 2;
				setButtonsEnabled(true);
			} else if (GameConfig.hitTestNode(yellowSwatch, location, 0.2f)) {
				GameConfig.gridColorIndex = 3;
				setButtonsEnabled(true);
			}
		}
		return true;
	}

	@Override
	public final void h() {
		super.h();
		ap = false;
		org.cocos2d.b.d.a().b();
		v();
	}

	/**
	 * Reached only through the callback built in the touch handler; passes the "publish_stream"
	 * string and a FeedShareListener holding this scene to GameActivity.facebook.
	 */
	public void postFBToWall() {
		GameActivity.facebook.a(GameActivity.instance,
				new String[] { "publish_stream" },
				new FeedShareListener(this));
	}

	@Override
	public final void s() {
		super.s();
	}

}
