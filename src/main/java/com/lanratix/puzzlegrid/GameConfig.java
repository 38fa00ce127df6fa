/*
 * Holds the game's shared global state as static fields and sets it up in initialize, which must
 * run before other code reads the palette, screen size, rank names, player stats or color overlay.
 * initialize fills Palette, reads the saved color index and unlock value from the "puzzlegrid"
 * preferences, installs a new TouchState, applies the color scheme, measures the display, creates
 * PlayerProgress, loads the level list and registers sounds. playBackgroundMusic and
 * pauseBackgroundMusic share three flags that keep their calls paired, and the two hit-test
 * methods check a point against node bounds widened by a padding fraction.
 */
package com.lanratix.puzzlegrid;

import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.cocos2d.h.a;
import org.cocos2d.nodes.CCNode;

public final class GameConfig {
	/**
	 * Saved unlock value that enables unlimited hints; any other stored number leaves it off.
	 */
	public static final int UNLOCK_UNLIMITED_HINTS = 120;

	public static org.cocos2d.j.h highlightColor;
	public static org.cocos2d.j.h gridColor;
	public static int gridColorIndex;
	public static LevelSelectLayer gameState;
	public static boolean gameStarted;
	public static boolean gameReady;
	public static float scaleFactor;
	public static float hudSpacingSmall;
	public static float hudSpacingLarge;
	public static float hudSpacingMinor;
	public static float playTime;
	public static boolean resourcesLoaded;
	public static boolean redrawNeeded;
	public static boolean musicMuted;
	public static long lastTapTime;
	public static long lastUpdateTime;
	public static int optionsMenuMode;
	public static boolean shareEnabled;
	public static boolean adShown;
	public static boolean soundMuted;
	public static boolean helpOpen;
	public static boolean scoreSubmitted;
	public static boolean welcomeShown;
	public static boolean hintsEnabled;
	public static boolean achievementsReady;
	public static long totalTime;
	public static org.cocos2d.e.g optionNoTexture;
	public static int score;
	public static int comboCount;
	public static int moveCount;
	public static int rowCount;
	public static boolean unlimitedHints;
	public static SharedPreferences sp;
	public static SharedPreferences.Editor prefsEditor;
	public static boolean hintGridShown;
	public static float cellScale;
	public static org.cocos2d.e.g optionYesTexture;
	public static OptionsLayer optionsLayer;
	public static boolean levelComplete;
	public static boolean helpAvailable;
	public static boolean menuAvailable;
	public static org.cocos2d.j.j colorOverlay;
	public static float centerX;
	public static float centerY;
	public static org.cocos2d.e.g optionNaTexture;
	public static org.cocos2d.e.g levelButtonTexture;
	public static int helpsUsed;
	public static int currentScreen;
	public static boolean showingHelp;
	public static LevelInfo currentLevelInfo;
	public static int[] tileValues;
	public static long lastOptionsTouchTime;
	public static long lastFrameTime;
	public static ArrayList levelPages;
	public static int hintCount;
	public static int coinCount;
	public static int chapter;
	public static int elapsedTime;
	public static int totalPoints;
	public static String fontFile;
	public static BlockData[] levelStats;
	public static ArrayList levels;
	public static boolean tutorialActive;
	public static String[] rankNames;
	public static PlayerProgress playerStats;
	public static boolean screenReady;
	public static float screenHeight;
	public static float screenWidth;
	public static boolean largeScreen;
	public static boolean helpShown = false;
	public static boolean inGame = false;
	public static boolean soundEnabled = true;
	public static boolean bgmLoaded = false;
	public static boolean bgmPaused = false;
	public static boolean bgmPlaying = false;

	/**
	 * Zeroes only hintCount and coinCount; score, moveCount and the other counters keep their
	 * values.
	 */
	public static void resetCounters() {
		hintCount = 0;
		coinCount = 0;
	}

	/**
	 * Does nothing while bgmPlaying is true. The first start calls a.a().b with the app context
	 * and marks the music loaded; a later start after a pause calls a.a().c instead. For example
	 * play, pause, play runs b, then pauseBackgroundMusic, then c.
	 */
	public static void playBackgroundMusic() {
		if(bgmPlaying == false) {
			if(bgmLoaded == false) {
				a.a().b(GameActivity.getAppContext());
				bgmLoaded = true;
				bgmPaused = false;
				bgmPlaying = true;
			} else {
				bgmPaused = false;
				bgmPlaying = true;
				a.a().c();
			}
		}

	}

	/**
	 * Acts only once music is loaded and not already paused, so a second pause, or a pause before
	 * any play, changes nothing; it clears bgmPlaying so the next playBackgroundMusic call is not
	 * skipped.
	 */
	public static void pauseBackgroundMusic() {
		if(bgmLoaded) {
			if(bgmPaused == false) {
				a.a().b();
				bgmPaused = true;
				bgmPlaying = false;
			} 
		} 


	}

   /**
    * Recomputes totalPoints from scratch as the sum of tileValues; a null array leaves it at 0,
    * and {3, 5, 2} gives 10.
    */
   public static void sumTileValues() {
      totalPoints = 0;
      if(tileValues != null) {
    	  for(int i = 0; i < tileValues.length; i++) {
    		  totalPoints += tileValues[i];
    	  }
      }
   }

   public static void initialize() {

      // The palette must be filled before applyColorScheme, which reads Palette.paletteUpperG.
      Palette.paletteA = org.cocos2d.j.h.a(0, 0, 0);
      Palette.paletteB = org.cocos2d.j.h.a(255, 255, 255);
      Palette.paletteC = org.cocos2d.j.h.a(255, 0, 0);
      Palette.paletteD = org.cocos2d.j.h.a(0, 0, 255);
      Palette.paletteE = org.cocos2d.j.h.a(0, 255, 255);
      Palette.paletteF = org.cocos2d.j.h.a(255, 255, 0);
      Palette.paletteG = org.cocos2d.j.h.a(255, 0, 255);
      Palette.paletteH = org.cocos2d.j.h.a(0, 255, 0);
      Palette.paletteI = org.cocos2d.j.h.a(100, 100, 100);
      Palette.paletteJ = org.cocos2d.j.h.a(180, 180, 180);
      Palette.paletteK = org.cocos2d.j.h.a(49, 125, 43);
      Palette.paletteL = org.cocos2d.j.h.a(0, 128, 255);
      Palette.paletteM = org.cocos2d.j.h.a(64, 0, 0);
      Palette.paletteN = org.cocos2d.j.h.a(64, 0, 128);
      Palette.paletteO = org.cocos2d.j.h.a(204, 255, 102);
      Palette.paletteP = org.cocos2d.j.h.a(0, 128, 64);
      Palette.paletteQ = org.cocos2d.j.h.a(0, 128, 0);
      Palette.paletteR = org.cocos2d.j.h.a(102, 255, 102);
      Palette.paletteS = org.cocos2d.j.h.a(128, 128, 0);
      Palette.paletteT = org.cocos2d.j.h.a(102, 255, 255);
      Palette.paletteU = org.cocos2d.j.h.a(64, 0, 128);
      Palette.paletteV = org.cocos2d.j.h.a(0, 0, 128);
      Palette.paletteW = org.cocos2d.j.h.a(128, 0, 128);
      Palette.paletteX = org.cocos2d.j.h.a(0, 128, 128);
      Palette.paletteY = org.cocos2d.j.h.a(255, 204, 102);
      Palette.paletteZ = org.cocos2d.j.h.a(255, 128, 0);

      Palette.paletteUpperA = org.cocos2d.j.h.a(255, 102, 102);
      Palette.paletteUpperB = org.cocos2d.j.h.a(255, 0, 128);
      Palette.paletteUpperC = org.cocos2d.j.h.a(255, 0, 255);
      Palette.paletteUpperD = org.cocos2d.j.h.a(128, 0, 64);
      Palette.paletteUpperE = org.cocos2d.j.h.a(128, 0, 0);
      Palette.paletteUpperF = org.cocos2d.j.h.a(128, 64, 0);
      Palette.paletteUpperG = org.cocos2d.j.h.a(204, 102, 255);
      Palette.paletteUpperH = org.cocos2d.j.h.a(102, 102, 102);
      Palette.paletteUpperI = org.cocos2d.j.h.a(153, 153, 153);
      Palette.paletteUpperJ = org.cocos2d.j.h.a(230, 230, 230);
      Palette.paletteUpperK = org.cocos2d.j.h.a(76, 76, 76);
      Palette.paletteUpperL = org.cocos2d.j.h.a(127, 127, 127);
      Palette.paletteUpperM = org.cocos2d.j.h.a(179, 179, 179);
      Palette.paletteUpperN = org.cocos2d.j.h.a(204, 204, 204);

      // Gives gridColor a value before applyColorScheme, which leaves it unchanged when the saved
      // index is not 0 to 3 and then reads its j, k and l fields.
      gridColor = Palette.paletteE;

      // Mode 0 is Context.MODE_PRIVATE; this one preferences file holds both the color index and
      // the unlock value.
      SharedPreferences lp = GameActivity.getAppContext().getSharedPreferences("puzzlegrid", 0);
      // With no saved choice the index is 0, the first branch in applyColorScheme.
      GameConfig.gridColorIndex = lp.getInt("puzzlegridcolor", 0);

      // A missing key yields 0 here, which does not match the unlock value, so unlimited hints
      // stay off.
      int e = lp.getInt("puzzlegridulh", 0);

      // Only an exact match with UNLOCK_UNLIMITED_HINTS turns unlimited hints on.
      if(e == GameConfig.UNLOCK_UNLIMITED_HINTS) { GameConfig.unlimitedHints = true; }
      else { GameConfig.unlimitedHints = false; }

      HelloWorld.setTouchState(new TouchState());

      // Runs after gridColorIndex is read so that the saved choice picks the colors.
      applyColorScheme();

      DisplayMetrics dm = new DisplayMetrics();
      GameActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(dm);

      GameConfig.screenHeight = (float)dm.heightPixels;
      GameConfig.screenWidth = (float)dm.widthPixels;


      // keep the height as the longer side
      if(GameConfig.screenHeight < GameConfig.screenWidth) {
    	  // For example a reported width of 800 and height of 480 become height 800 and width 480.
    	  final float temp = GameConfig.screenHeight;
    	  GameConfig.screenHeight = GameConfig.screenWidth;
    	  GameConfig.screenWidth = temp;
      }

      // This method only ever sets largeScreen to true, so a long side of 1000 or less leaves
      // whatever value it had; 1280 sets it, 800 does not.
      if(GameConfig.screenHeight > 1000f) {
    	  largeScreen = true;
      }

      // Scales against a 480-pixel long side: 480 gives 1.0, 800 gives about 1.667 and 1280 about
      // 2.667.
      GameConfig.scaleFactor = GameConfig.screenHeight / 480.0f;

      GameConfig.screenReady = true;
      // Each call replaces playerStats with a fresh PlayerProgress object.
      GameConfig.playerStats = new PlayerProgress();
      LevelSelectLayer.loadLevelList();

      GameConfig.fontFile = "cour_bold_outline_20.fnt";
      GameConfig.hudSpacingSmall = 30f;
      GameConfig.hudSpacingLarge = 60f;
      GameConfig.hudSpacingMinor = 20f;
      // Eight entries, indexed 0 to 7 by the level thresholds in FeedShareListener.
      GameConfig.rankNames = new String[8];
      GameConfig.rankNames[0] = "Beginner";
      GameConfig.rankNames[1] = "Novice";
      GameConfig.rankNames[2] = "Enthusiast";
      GameConfig.rankNames[3] = "Skilled";
      GameConfig.rankNames[4] = "Adept";
      GameConfig.rankNames[5] = "Professor";
      GameConfig.rankNames[6] = "Master";
      GameConfig.rankNames[7] = "MACHINE!!!";

      a.a().a(Float.valueOf(0.2f));//Set volume

      a.a().a(GameActivity.getAppContext(), R.raw.soundeffect_click);
      a.a().a(GameActivity.getAppContext(), R.raw.soundeffect_click2);
      a.a().a(GameActivity.getAppContext(), R.raw.soundeffect_grenade);
      a.a().a(GameActivity.getAppContext(), R.raw.soundeffect_magical);
      a.a().a(GameActivity.getAppContext(), R.raw.soundeffect_rotatesound1);

      a.a().a(GameActivity.getAppContext());

      // A value of -1 means no screen is shown yet.
      currentScreen = -1;
      resourcesLoaded = true;
      gameReady = true;

      // Centers come from the swapped sizes, so on a 480 by 800 display centerX is 240 and centerY
      // is 400.
      centerX = GameConfig.screenWidth /2.0f;
      centerY = GameConfig.screenHeight / 2.0f;


      // Runs after screenHeight and screenWidth are set, because it reads them.
      ConfirmDialog.computeCenter();
   }

   /**
    * Returns true at the first child whose H() is null and for which hitTestNode succeeds with
    * padding node.y() - 1; children whose H() is non-null are skipped, and an empty child list
    * returns false. The point is first replaced by org.cocos2d.j.c.c(point, node.B()), so children
    * are tested against that result rather than the raw point. node.H() must not be null since its
    * iterator is taken directly, and each tested child must be an org.cocos2d.nodes.e or the cast
    * throws ClassCastException.
    */
   public static boolean hitTestChildren(CCNode node, org.cocos2d.j.c point) {
      point = org.cocos2d.j.c.c(point, node.B());
      Iterator iterator = ((List<CCNode>) node.H()).iterator();

      CCNode child;
      do {
         if(!iterator.hasNext()) {
            return false;
         }

         child = (CCNode)iterator.next();
      } while(!(child.H() == null?hitTestNode((org.cocos2d.nodes.e)child, point, node.y() - 1.0F):false));

      return true;
   }

   /**
    * Builds a box of width w times (1 + padding) and height h times (1 + padding) around B(),
    * growing by padding/2 of the size on each side; with w = 100 and padding 0.2 the box is 120
    * wide and starts 60 left of B().a. Points on the edges count as hits, a null sprite returns
    * false, and a negative padding shrinks the box.
    */
   public static boolean hitTestNode(org.cocos2d.nodes.e sprite, org.cocos2d.j.c point, float padding) {
      if(sprite == null) {
         return false;
      } else {
         float w = sprite.A().a * sprite.w();
         float h = sprite.A().b * sprite.x();
         org.cocos2d.j.d rect = org.cocos2d.j.d.a(sprite.B().a - w / 2.0F - padding / 2.0F * w, sprite.B().b - h / 2.0F - padding / 2.0F * h, w * (1.0F + padding), h * (1.0F + padding));
         return point.a < rect.a.a?false:(point.b < rect.a.b?false:(point.a > rect.a.a + rect.b.a?false:point.b <= rect.a.b + rect.b.b));
      }
   }

   /**
    * Indexes 0 to 3 each set highlightColor and gridColor to two separate objects with equal
    * values, index 1 copying paletteUpperG's j, k and l; any other index leaves both unchanged.
    * colorOverlay is then rebuilt from gridColor: d is 1.0 and a, b and c are its j, k and l
    * divided by 255, so 255 gives 1.0 and 51 gives 0.2.
    */
   public static void applyColorScheme() {

      if(gridColorIndex == 0) {
         highlightColor = org.cocos2d.j.h.a(0, 255, 255);
         gridColor = org.cocos2d.j.h.a(0, 255, 255);
      } else if(gridColorIndex == 1) {
         highlightColor = org.cocos2d.j.h.a(Palette.paletteUpperG.j, Palette.paletteUpperG.k, Palette.paletteUpperG.l);
         gridColor = org.cocos2d.j.h.a(Palette.paletteUpperG.j, Palette.paletteUpperG.k, Palette.paletteUpperG.l);
      } else if(gridColorIndex == 2) {
         highlightColor = org.cocos2d.j.h.a(0, 255, 0);
         gridColor = org.cocos2d.j.h.a(0, 255, 0);
      } else if(gridColorIndex == 3) {
         highlightColor = org.cocos2d.j.h.a(255, 255, 0);
         gridColor = org.cocos2d.j.h.a(255, 255, 0);
      }

      colorOverlay = new org.cocos2d.j.j();
      colorOverlay.d = 255/255.0f;
      colorOverlay.a = GameConfig.gridColor.j / 255.0f;
      colorOverlay.b = GameConfig.gridColor.k / 255.0f;
      colorOverlay.c = GameConfig.gridColor.l / 255.0f;
   }

}
