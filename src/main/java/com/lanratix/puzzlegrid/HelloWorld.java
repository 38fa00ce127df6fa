/*
 * Runs one puzzle-board game scene: a layer that holds the board, the piece containers, two HUD
 * buttons and a robot, with most of its state kept in static fields that the options layer, the
 * piece picker and the other scenes also read. createScene builds the layer, and the constructor
 * schedules update by name. update advances elapsedTime, autosaves, and applies the board pan,
 * board zoom and held-piece position that the three MotionEvent handlers write into touchState.
 * Once currentLevel.solved turns true, a(GL10) runs a win sequence chosen by effectType, whose
 * CCCallFunc steps end in sparkleBlocks and setWonSequenceFinished. update then calls awardScore,
 * which scores the level and stores progress. saveGame and loadGame keep an unfinished level in
 * the "puzzlegrid" SharedPreferences file.
 */
package com.lanratix.puzzlegrid;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.d.a;
import org.cocos2d.nodes.CCNode;

public class HelloWorld extends a {
    /**
     * Shared touch record that the three MotionEvent handlers write and update reads. createScene
     * dereferences it before building the layer, so setTouchState must be called before
     * createScene. update does nothing while it is null.
     */
    public static TouchState touchState;
    /**
     * The layer most recently built by createScene. The static helpers (toggleOptions,
     * togglePiecePicker, restartLevel, saveGame, hitsPlayerButton) act on it, so they need
     * createScene to have run.
     */
    public static HelloWorld currentScene;
    /**
     * Emitters made by the end effects. removeEffects detaches them and sets the list to null, so
     * its callers test for null first. startEffect and positionBlocks iterate it without that test
     * and need an effect to have filled it.
     */
    public static ArrayList<org.cocos2d.f.h> effectSprites;
    public static float pauseTime;
    /**
     * -1 means the win sequence has no start time yet. a(GL10) sets it to elapsedTime on the first
     * solved frame, and each particle effect sets it again to the elapsedTime at which it was
     * built.
     */
    public static float effectStartTime;
    /**
     * Seconds of scene time. update adds the wall-clock gap since lastFrameTime, not its ft
     * argument, and the constructor sets it back to 0. Toggle debouncing and the win timing are
     * measured against it.
     */
    public static float elapsedTime;
    /**
     * elapsedTime of the last options or picker toggle. toggleOptions ignores a second toggle that
     * comes within 0.25 seconds of it.
     */
    public static float lastToggleTime;
    public static String playerId;
    /**
     * While this or optionsOpen is true, the piece and board handling in the move and release
     * handlers is skipped.
     */
    public static boolean piecePickerOpen;
    public static boolean pauseRequested;
    public static boolean optionsOpen;
    /**
     * A request that the first update after it consumes: the hint labels are hidden or shown there
     * and the flag is cleared.
     */
    public static boolean hintsPending;
    public static boolean introShown;
    /**
     * update and a(GL10) do nothing while it is false. restartLevel sets it, and every path that
     * leaves the scene clears it.
     */
    public static boolean gameRunning;
    /**
     * Makes the win zoom-out step in a(GL10) run only once. createScene clears it.
     */
    public static boolean winStarted;
    public static PiecePickerLayer piecePicker;
    /**
     * Wall-clock milliseconds of the previous update. createScene resets it, so the first
     * elapsedTime step does not include time spent outside the scene.
     */
    public static long lastFrameTime;
    static float winSpeed;
    static float winScale;
    /**
     * Static, so it outlives a layer. awardScore, recordMove and saveGame read it as "this level's
     * score is already in". resetTimers clears it.
     */
    public static boolean scoreAdded;
    public static Level currentLevel;
    /**
     * restartLevel draws effectType as a remainder modulo this value, so the raw draw runs from -5
     * to 5 before clamping.
     */
    static int typeCount = 6;
    /**
     * Seconds after the solve before the zoom-out starts in a(GL10).
     */
    static float winDelay = 0.3F;
    static Random random = new Random();
    static boolean sceneReady = false;
    /**
     * These four colors are passed, in this order, to the emitter built by createFireParticles.
     */
    static org.cocos2d.j.j grayColor = org.cocos2d.j.j.a(org.cocos2d.j.i.a(127, 127, 127, 255));
    static org.cocos2d.j.j translucentGrayColor = org.cocos2d.j.j.a(org.cocos2d.j.i.a(127, 127, 127, 127));
    static org.cocos2d.j.j blackColor = org.cocos2d.j.j.a(org.cocos2d.j.i.a(0, 0, 0, 255));
    static org.cocos2d.j.j clearColor = org.cocos2d.j.j.a(org.cocos2d.j.i.a(0, 0, 0, 0));
    /**
     * Once reloadTextures sets it, update's zoom step puts dragStartValue back to the -111111
     * sentinel after a zoom and nudges boardPosition by 1, so the board is placed again on the
     * next update.
     */
    static boolean texturesReloaded = false;
    long currentTime;
    /**
     * Set by the piece-picking handler when a touch starts on either HUD button. The release
     * handler toggles the picker or the options only when it is still set, so a press that starts
     * elsewhere and ends on a button does nothing.
     */
    public boolean buttonPressed;
    public float effectDuration;
    public int effectType;
    public boolean paused;
    public boolean inProgress;
    public boolean waitingForLevel;
    public int tapCount;
    /**
     * Wall-clock time of the last autosave made by update.
     */
    public long lastSaveTime;
    /**
     * Updated by update only while the level is unsolved, so it holds the time of the last
     * unsolved update. awardScore and accumulateTime take it as the end of play time.
     */
    public long lastUpdateTime;
    public boolean blinkOn;
    /**
     * Set when a down touch lands on a HUD button or on the next-level button. The move handler
     * ignores moves while it is set, and the release handler clears it.
     */
    public boolean touchConsumed;
    public boolean quitDialogOpen = false;
    /**
     * Side length of a piece lift step, an eighth of screenWidth. The other six finals are fixed
     * multiples of it. With screenWidth 480 they are 60, 90, 45, 105, 30, 15 and 75, and the move
     * handler builds offsetY from them.
     */
    public final float blockSize;
    public final float blockSize15;
    public final float blockSize075;
    public final float blockSize175;
    public final float blockSize05;
    public final float blockSize025;
    public final float blockSize125;
    public org.cocos2d.j.c scrollPosition;
    /**
     * Stays null until the win sequence creates it. The piece-picking handler tests it for null
     * before hit-testing it.
     */
    public org.cocos2d.nodes.e nextLevelButton;
    public RobotCyan robot;
    public int backgroundAlpha;
    public org.cocos2d.nodes.e background;
    /**
     * Makes the robot and the next-level button be created once per win in a(GL10).
     */
    public boolean robotCreated;
    public boolean tutorialDone;
    /**
     * Set by recordMove when the pack's last level is solved. The next tap on the next-level
     * button, or the tap after the win, then goes to the main menu instead of another level.
     */
    public boolean packComplete;
    /**
     * Set once the win effect has been started, so a(GL10) starts it only once.
     */
    public boolean winEffectDone;
    public boolean hintShown;
    /**
     * Set by setWonSequenceFinished, which sparkleBlocks reaches by name. update waits for it
     * before calling awardScore.
     */
    public boolean wonSequenceFinished;
    public org.cocos2d.nodes.e optionsButton;
    public org.cocos2d.nodes.e playerButton;
    /**
     * The elapsed seconds after the solve at which a(GL10) starts the win effect. The constructor
     * sets 444, and the zoom-out step replaces it with winDelay + winSpeed, 0.3 + 1 = 1.3 seconds.
     */
    public float winTimeThreshold;

    /**
     * Only createScene builds the layer, and it sets currentScene after this constructor returns,
     * so nothing here may go through currentScene.
     */
    private HelloWorld(org.cocos2d.j.i color) {
        super(color);
        // update's zoom step and the win step set these PieceB flags, so a new scene clears them
        // first.
        PieceB.frozen = false;
        PieceB.hidden = false;

        this.blockSize = GameConfig.screenWidth / 8.0f;
        this.blockSize15 = this.blockSize * 1.5f;
        this.blockSize075 = this.blockSize * 0.75f;
        this.blockSize175 = this.blockSize * 1.75f;
        this.blockSize05 = this.blockSize * 0.5f;
        this.blockSize025 = this.blockSize * 0.25f;
        this.blockSize125 = this.blockSize * 1.25f;

        org.cocos2d.b.d.a().b();

        GameConfig.shareEnabled = false;
        lastToggleTime = 0.0f;
        // When the GL handle d_2 exists, both the color and depth buffers are cleared to opaque
        // black, and the clear color is then set to fully transparent black for later frames.
        if (org.cocos2d.nodes.c.d_2 != null) {
            org.cocos2d.nodes.c.d_2.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            org.cocos2d.nodes.c.d_2.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            org.cocos2d.nodes.c.d_2.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        }

        if (!introShown) {
            GameConfig.playTime = 0.0f;
            introShown = false;
        }
        this.scrollPosition = new org.cocos2d.j.c();

        this.nextLevelButton = null;
        this.robot = null;

        this.backgroundAlpha = 255;
        this.background = org.cocos2d.nodes.e.a("GamePlayBackground7.png");
        // As everywhere in this class, the first coordinate is taken from screenHeight and the
        // second from screenWidth.
        this.background.d(org.cocos2d.j.c.c(GameConfig.screenHeight / 2.0f, GameConfig.screenWidth / 2.0f));
        this.background.a(backgroundAlpha);
        // The value passed is 0.66 × screenHeight / 480. With a screenHeight of 800 that is 1.1.
        this.background.f(0.66f * (GameConfig.screenHeight / 480f));
        this.background.a(GameConfig.gridColor);
        org.cocos2d.nodes.c.h().a(1.0f / GameConfig.hudSpacingSmall);

        this.robotCreated = false;

        // totalTime marks the start of play. awardScore and accumulateTime add lastUpdateTime −
        // totalTime to playTime.
        GameConfig.totalTime = System.currentTimeMillis();
        GameConfig.lastTapTime = System.currentTimeMillis();

        this.tutorialDone = false;
        // Sets tutorialDone only when sound is muted. Otherwise it stays false, as set just above.
        markTutorialDone();
        piecePickerOpen = false;
        optionsOpen = false;
        this.packComplete = false;
        this.winEffectDone = false;
        this.hintShown = false;
        this.wonSequenceFinished = false;

        elapsedTime = 0.0f;
        // cocos2d's schedule calls the method named "update" by reflection every 0.05 seconds, so
        // renaming update stops the game loop without any compile error.
        schedule("update", 0.05f);
        this.optionsButton = org.cocos2d.nodes.e.a("gamescene_options_button2.png");
        this.playerButton = org.cocos2d.nodes.e.a("gamescene_pplayer_button2.png");

        this.optionsButton.f(GameConfig.screenHeight / 480f);
        this.playerButton.f(GameConfig.screenHeight / 480f);

        // The options button is placed near the far corner on both axes. The player button uses
        // the same first coordinate, with the second coordinate mirrored to the near edge. Both
        // are sized from the options button's dimensions.
        this.optionsButton.d(org.cocos2d.j.c.c(GameConfig.screenHeight - this.optionsButton.y() * this.optionsButton.A().a * 0.6f, GameConfig.screenWidth - this.optionsButton.y() * this.optionsButton.A().b * 0.6f));
        this.playerButton.d(org.cocos2d.j.c.c(GameConfig.screenHeight - this.optionsButton.y() * this.optionsButton.A().a * 0.6f, this.optionsButton.y() * this.optionsButton.A().b * 0.6f));

        this.playerButton.a(150);
        this.optionsButton.a(150);
        a(this.optionsButton, 90);
        a(this.playerButton, 90);

        scoreAdded = false;
        GameConfig.lastUpdateTime = System.currentTimeMillis();

        // Rotation hint for beginners on harder packs
        if ((GameConfig.rowCount > 0) && (GameConfig.playerStats.levelsCompleted < 10)) {
            org.cocos2d.e.a hint = org.cocos2d.e.a.a("Tap piece to rotate", "arial_norm_outline_32.fnt");
            hint.a(org.cocos2d.j.h.a(255, 255, 0));
            hint.d(org.cocos2d.j.c.c(GameConfig.screenHeight / 2.0f, GameConfig.screenWidth / 2.0f));
            a(hint, 100);
            hint.a(org.cocos2d.actions.c.e.f());
        }
        // Makes the first update show or hide the hint labels.
        hintsPending = true;
        this.winTimeThreshold = 444f;

        if (introShown) {
            introShown = false;
        }

        this.background.a(0);
        // addBackground is reached only by name through CCCallFunc, after the 1.0 action in front
        // of it, so renaming that method breaks the background fade-in silently.
        CCCallFunc fadeInBG = CCCallFunc.a(this, "addBackground");
        a(org.cocos2d.actions.c.n.a(org.cocos2d.actions.c.b.c(1.0f), fadeInBG));
        effectStartTime = -1.0f;

        System.gc();
    }

    /**
     * Called from update once the win sequence has finished, and from the next-level tap. It
     * computes this solve's score, may raise the level's stored best value, adds the score to the
     * totals, shows two labels, calls recordMove and saves the player's preferences. recordMove
     * runs before scoreAdded is set, because recordMove itself returns early once scoreAdded is
     * true.
     */
    void awardScore() {
        // scoreAdded guards against awarding twice. The options layer, the tap handler and update can
        // all reach this method.
        if (scoreAdded || inProgress) {
            return;
        }

        // playTime collects the milliseconds between the level start in totalTime and the last
        // unsolved update. totalTimePlayed gains that total divided by 60.
        GameConfig.playTime += (lastUpdateTime - GameConfig.totalTime);

        if (GameConfig.playTime > 0) {
            GameConfig.playerStats.totalTimePlayed += (GameConfig.playTime / 60.0);
        }

        if (GameConfig.playerStats.totalTimePlayed < 0) {
            GameConfig.playerStats.totalTimePlayed = 0;
        }

        // Base score grows with the pack row. For rowCount 2 it is 300.
        int score = (GameConfig.rowCount + 1) * 100;

        // finalDifficulty starts at the level's maxBlocks and is lowered by helps in the rows
        // below. It becomes the new stored best when it beats the old one.
        int finalDifficulty = GameConfig.currentLevelInfo.maxBlocks;
        // helpsUsed counts how many of the three help flags are set, so it is always 0 to 3.
        GameConfig.helpsUsed = 0;

        if (GameConfig.showingHelp) {
            GameConfig.helpsUsed++;
        }
        if (GameConfig.tutorialActive) {
            GameConfig.helpsUsed++;
        }
        if (GameConfig.redrawNeeded) {
            GameConfig.helpsUsed++;
        }

        // Row 1 loses one point when more than one help was used, row 2 loses one point per help,
        // and row 3 loses every help once more than one was used. Other rows keep maxBlocks.
        // Example: maxBlocks 5, rowCount 3, 2 helps gives 3.
        if (GameConfig.rowCount == 1) {
            if (GameConfig.helpsUsed > 1) {
                finalDifficulty--;
            }
        } else if (GameConfig.rowCount == 2) {
            finalDifficulty -= GameConfig.helpsUsed;
        } else if (GameConfig.rowCount == 3) {
            if (GameConfig.helpsUsed > 1) {
                finalDifficulty -= GameConfig.helpsUsed;
            }
        }

        boolean perfectSolve = false;

        // Only a first completion (bestScore 0) changes the score here. No help adds 200, one help
        // adds 100, three helps take 50 and two helps leave it. Every first completion counts as
        // perfect, and any later completion does not.
        if (GameConfig.currentLevelInfo.bestScore == 0) {
            if (GameConfig.helpsUsed == 0) {
                score += 200;
                perfectSolve = true;
            } else if (GameConfig.helpsUsed == 1) {
                score += 100;
                perfectSolve = true;
            } else if (GameConfig.helpsUsed == 3) {
                score -= 50;
                perfectSolve = true;
            } else {
                perfectSolve = true;
            }
        }

        // A first completion with playTime under the level's difficulty value earns a further
        // (rowCount + 1) × 50. Example: rowCount 2, no help and fast gives 300 + 200 + 150 = 650.
        if ((GameConfig.currentLevelInfo.bestScore == 0) && (GameConfig.playTime < currentLevel.difficulty)) {
            score += (GameConfig.rowCount + 1) * 50;
        }
        // Replays earn a tenth, in integer division: a replay base of 300 becomes 30.
        if (GameConfig.currentLevelInfo.bestScore > 0) {
            score /= 10;
        }

        if (finalDifficulty <= 0) {
            finalDifficulty = 1;
        }

        // The stored best only rises. With bestScore 3 and finalDifficulty 4, both
        // progressArr[index] and the preference "pData.progressArr" + index become 4, and commit
        // writes the change synchronously.
        if (GameConfig.currentLevelInfo.bestScore < finalDifficulty) {
            GameConfig.currentLevelInfo.bestScore = finalDifficulty;
            SharedPreferences.Editor editor = GameActivity.getContext().getSharedPreferences("puzzlegrid", Context.MODE_PRIVATE).edit();

            GameConfig.playerStats.progressArr.set(GameConfig.currentLevelInfo.index, finalDifficulty);
            editor.putInt("pData.progressArr" + GameConfig.currentLevelInfo.index,
                    (Integer) GameConfig.playerStats.progressArr.get(GameConfig.currentLevelInfo.index));
            editor.commit();
        }

        GameConfig.playerStats.scoreTotal += score;
        GameConfig.playerStats.totalLevelsCompleted++;

        org.cocos2d.e.a tScore = org.cocos2d.e.a.a("Score: " + score, "arial_norm_outline_32.fnt");
        org.cocos2d.e.a totalScore = org.cocos2d.e.a.a("Total Score: " + GameConfig.playerStats.scoreTotal, "arial_norm_outline_32.fnt");
        tScore.f(GameConfig.screenHeight / 480f * 0.75f);
        totalScore.f(GameConfig.screenHeight / 480f * 0.75f);
        // The labels are placed at 0.55 and 0.7 of screenWidth on the second axis, offset 10 from
        // the near edge plus half their scaled width on the first axis.
        tScore.d(org.cocos2d.j.c.c(10 + tScore.y() * tScore.A().a * 0.5f, GameConfig.screenWidth * 0.55f));
        totalScore.d(org.cocos2d.j.c.c(10 + totalScore.y() * totalScore.A().a * 0.5f, GameConfig.screenWidth * 0.7f));
        a(tScore, 99);
        a(totalScore, 99);
        tScore.a(0);
        tScore.a(org.cocos2d.actions.c.c.c(0.7f));
        totalScore.a(0);
        totalScore.a(org.cocos2d.actions.c.c.c(0.7f));

        effectStartTime = -1.0f;
        // recordMove is given whether this was a first completion. That decides whether a level is
        // unlocked and the completion counters rise.
        currentScene.recordMove(perfectSolve);

        GameConfig.playerStats.savePrefs();
        scoreAdded = true;
    }

    /**
     * Flips blinkOn and passes either backgroundAlpha or half of it to the background. With 255
     * the half is (int) 127.5 = 127. The picker toggle calls it on both opening and closing.
     */
    private void toggleBlink() {
        blinkOn = !blinkOn;
        if (!blinkOn) {
            this.background.a(backgroundAlpha);
        } else {
            this.background.a((int) (backgroundAlpha / 2f));
        }
    }

    /**
     * achievementsReady is set before saveGame, so saveGame writes savedGame false and drops the
     * in-progress slot. levels is nulled, so the next-level path reloads the list with
     * loadLevelList.
     */
    private static void goToMainMenu() {
        GameConfig.resetCounters();
        GameConfig.levels = null;
        gameRunning = false;
        GameConfig.achievementsReady = true;
        saveGame();
        org.cocos2d.nodes.c.h().b(MenuSceneTransition.create());
    }

    /**
     * Same exit as goToMainMenu except that the level list is kept.
     */
    private static void goToLevelSelect() {
        GameConfig.resetCounters();
        gameRunning = false;
        GameConfig.achievementsReady = true;
        saveGame();
        org.cocos2d.nodes.c.h().b(LevelSelectSceneTransition.create());
    }

    /**
     * Each block of every piece, and then this layer, is handed to the same a_2 call before the
     * scene is left.
     */
    private void clearAllActions() {
        for (PieceB piece : PieceB.getPieces()) {
            for (CCNode node : (List<CCNode>) piece.container.H()) {
                org.cocos2d.nodes.e block = (org.cocos2d.nodes.e) node;
                org.cocos2d.actions.a_2.a().a(block);
            }
        }

        org.cocos2d.actions.a_2.a().a(this);
    }

    /**
     * Every emitter goes through m(), is passed to a with false, then goes through o(). The list
     * is then dropped, so callers check effectSprites for null before calling again.
     */
    private void removeEffects() {
        for (org.cocos2d.f.h sprite : effectSprites) {
            sprite.m();
            a(sprite, false);
            sprite.o();
        }

        effectSprites = null;
    }

    /**
     * Plays the magical sound unless muted. It queues changePieceBlocksToWin and sparkleBlocks
     * behind the 2 and 1.5 actions, and magicEndEffect behind the 1 action, all by method name.
     * a(GL10) ignores the returned 1.
     */
    private float playWinEffect() {
        if (!GameConfig.soundMuted) {
            org.cocos2d.h.a.a().b(GameActivity.getContext(), R.raw.soundeffect_magical);
        }
        CCCallFunc magicEffect = CCCallFunc.a(this, "magicEndEffect");
        org.cocos2d.actions.c.b delay = org.cocos2d.actions.c.b.c(1f);
        CCCallFunc changeColor = CCCallFunc.a(this, "changePieceBlocksToWin");
        a(org.cocos2d.actions.c.n.a(org.cocos2d.actions.c.b.c(2f), changeColor, org.cocos2d.actions.c.b.c(1.5f),
                CCCallFunc.a(this, "sparkleBlocks")));
        a(org.cocos2d.actions.c.n.a(delay, magicEffect));

        return 1;
    }

    /**
     * Gives every block of every piece its own sequence that jumps toward endX and back while
     * calling changePieceBlocksToWin. A random side is chosen per block: an even nextInt() sends
     * it past the far edge, and an odd one past the near edge.
     */
    private void flyPiecesIn() {
        org.cocos2d.nodes.e blockInfo = null;
        Random random = new Random();

        for (PieceB piece : PieceB.getPieces()) {
            for (CCNode node : (List<CCNode>) piece.container.H()) {
                blockInfo = (org.cocos2d.nodes.e) node;
                float endX;

                if ((random.nextInt() % 2) == 0) {
                    // The remainder of nextInt() % 100 runs from -99 to 99. With screenHeight 800
                    // and block x 300, an even draw gives 800 + 200 − 300 + r, between 601 and
                    // 799.
                    endX = GameConfig.screenHeight + 200.0f - blockInfo.B().a + (random.nextInt() % 100);
                } else {
                    endX = -200.0f - blockInfo.B().a - (random.nextInt() % 100);
                }

                // The remainder of a signed nextInt() runs from -79 to 79, so jumpHeight ends up
                // between -54 and 104.
                float jumpHeight = random.nextInt() % 80 + 25;
                org.cocos2d.actions.b.b move = org.cocos2d.actions.b.b.a(org.cocos2d.actions.c.h.a(1.5f,
                        org.cocos2d.j.c.c(endX, 0.0f), jumpHeight));
                org.cocos2d.actions.c.b delayAc = org.cocos2d.actions.c.b.c(0.5f);
                org.cocos2d.actions.b.b pieceMove = org.cocos2d.actions.b.b.a(org.cocos2d.actions.c.i.a(blockInfo.B(), jumpHeight));
                blockInfo.a(org.cocos2d.actions.c.n.a(move, CCCallFunc.a(this, "changePieceBlocksToWin"), delayAc, pieceMove));
            }
        }
        // blockInfo is the last block visited, so sparkleBlocks is queued on that block only. The
        // loop must have seen at least one block, or blockInfo is still null here.
        CCCallFunc sparkleEffect = CCCallFunc.a(this, "sparkleBlocks");
        blockInfo.a(org.cocos2d.actions.c.n.a(org.cocos2d.actions.c.b.c(2.55f), org.cocos2d.actions.c.b.c(0.5f), sparkleEffect));
        // The robot speaks its stored win line by name after the 0.75 action.
        CCCallFunc demoStart = CCCallFunc.a(this.robot, "speakStored");
        org.cocos2d.actions.c.b delay2 = org.cocos2d.actions.c.b.c(0.75f);
        this.robot.a(org.cocos2d.actions.c.n.a(delay2, demoStart));
    }

    /**
     * Builds the game scene. It preloads two textures, resets the touch state, creates the HUD
     * textures once, builds the layer, reuses or replaces currentLevel, and adds the piece picker
     * layer. Loading progress goes to 40, 50, 70 and 80 unless the progress display is hidden.
     */
    public static org.cocos2d.d.c createScene() {
        org.cocos2d.e.k.b().a();
        org.cocos2d.nodes.i.a().c();
        GameActivity.sceneLoading = true;
        org.cocos2d.b.d.a().b();
        sceneReady = false;

        org.cocos2d.nodes.i.a().a("fps_images.png");
        org.cocos2d.nodes.i.a().a("cour_bold_outline_24_0.png");

        optionsOpen = false;
        piecePickerOpen = false;
        lastFrameTime = System.currentTimeMillis();

        winStarted = false;

        GameConfig.currentScreen = 3;

        // -111111 is the "no zoom" sentinel: update zooms only while dragStartValue is above
        // -10000.
        touchState.dragStartValue = -111111.0f;
        touchState.reset();

        org.cocos2d.j.a.i.a(GameConfig.colorOverlay, GameConfig.gridColor.j, GameConfig.gridColor.k, GameConfig.gridColor.l, 255.0f);

        // The three option box textures are created once and kept in GameConfig across scenes.
        if (GameConfig.optionYesTexture == null) {
            GameConfig.optionYesTexture = org.cocos2d.nodes.e.a(org.cocos2d.nodes.i.a().a("option_box_yes.png")).f();
            GameConfig.optionNoTexture = org.cocos2d.nodes.e.a(org.cocos2d.nodes.i.a().a("option_box_no.png")).f();
            GameConfig.optionNaTexture = org.cocos2d.nodes.e.a(org.cocos2d.nodes.i.a().a("option_box_na.png")).f();
        }

        org.cocos2d.d.c scene = org.cocos2d.d.c.a();
        HelloWorld layer = new HelloWorld(org.cocos2d.j.i.a(255, 255, 255, 255));

        if (!GameActivity.progressHidden) {
            GameActivity.instance.setLoadingProgress(40);
        }

        currentScene = layer;

        // The existing Level is kept only when its maxWidth is 41. Otherwise a new one replaces
        // it, and reset runs in either case.
        if ((currentLevel == null) || (currentLevel.maxWidth != 41)) {
            currentLevel = new Level();
        }
        if (!GameActivity.progressHidden) {
            GameActivity.instance.setLoadingProgress(50);
        }
        currentLevel.reset();
        if (!GameActivity.progressHidden) {
            GameActivity.instance.setLoadingProgress(70);
        }

        // Clearing this flag lets saveGame write an in-progress slot again and lets the release
        // handler work. The exits set it back to true.
        GameConfig.achievementsReady = false;

        scene.a(layer, 0, 111);
        piecePickerOpen = false;
        pauseRequested = false;
        optionsOpen = false;
        // PiecePickerLayer.create is given the layer before getInstance is read, so getInstance
        // returns the picker built for this layer.
        PiecePickerLayer.create(layer);
        scene.a(PiecePickerLayer.getInstance());

        if (!GameActivity.progressHidden) {
            GameActivity.instance.setLoadingProgress(80);
        }
        return scene;
    }

    public static void setPauseTime(float time) {
        pauseTime = time;
    }

    public static void setTouchState(TouchState state) {
        touchState = state;
    }

    /**
     * Records a solve in the player stats once. inProgress guards re-entry while it runs, and the
     * !scoreAdded test means it does nothing after a score is in. Only a perfect (first) solve
     * unlocks a level and counts toward pack completion.
     */
    private void recordMove(boolean perfectMove) {
        if (!scoreAdded && !inProgress) {
            inProgress = true;
            // Clearing one locked entry is what lets the next-level search treat this level as
            // done. The search picks the first later entry that is not locked.
            if (perfectMove) {
                if (GameConfig.levels != null) {
                    for (LevelInfo li : (ArrayList<LevelInfo>) GameConfig.levels) {
                        if (li.locked) {
                            li.locked = false;
                            break;
                        }
                    }
                }
                GameConfig.playerStats.levelsCompleted++;
                GameConfig.playerStats.packLevelsComplete++;

                // packComplete makes the next tap go to the main menu instead of the next level.
                if (GameConfig.playerStats.packLevelsComplete == GameConfig.playerStats.packLevelsTotal) {
                    packComplete = true;
                }
            }

            // hintlessCombo counts perfect solves made with showingHelp off.
            if (!GameConfig.showingHelp && perfectMove) {
                GameConfig.playerStats.hintlessCombo++;
            }

            // Here playTime is compared against the level's difficulty value to count fast
            // solves.
            if (GameConfig.playTime < currentLevel.difficulty) {
                GameConfig.playerStats.belowParTime++;
                if (perfectMove) {
                    GameConfig.playerStats.belowParTimeFirstGo++;
                }
            }

            // saveGame runs while scoreAdded is still false, so its slot is written unless one of
            // its other conditions holds.
            saveGame();

            scoreAdded = true;

            inProgress = false;
        }
    }

    /**
     * The player button is hit-tested with a 0.15 margin factor, tighter than the 0.25 the touch
     * handlers use.
     */
    public static boolean hitsPlayerButton(org.cocos2d.j.c point) {
        return GameConfig.hitTestNode(currentScene.playerButton, point, 0.15f);
    }

    /**
     * Returns a new emitter at pos using fire.png and the four static colors. Settings are applied
     * in a fixed order before i() is called last.
     */
    public static org.cocos2d.f.a createFireParticles(org.cocos2d.j.c pos) {
        org.cocos2d.f.a emitter = org.cocos2d.f.a.a();
        emitter.r(1.5f);
        emitter.g();
        emitter.b(org.cocos2d.j.c.c(0, 0));
        emitter.p(60.0f);
        emitter.q(10.0f);
        emitter.o(-20.0f);
        emitter.k();
        emitter.n(15.0f);
        emitter.j();
        emitter.j(90.0f);
        emitter.k(360f);
        emitter.d(pos);
        emitter.a(org.cocos2d.j.c.b());
        emitter.s(2.0f);
        emitter.l(1.0f);
        emitter.b(30.0f);
        emitter.g(10.0f);
        emitter.h(-1.0f);
        emitter.m(emitter.f() / emitter.l());

        emitter.a(grayColor);
        emitter.b(translucentGrayColor);
        emitter.c(blackColor);
        emitter.d(clearColor);

        emitter.a(org.cocos2d.nodes.i.a().a("fire.png"));
        emitter.a(true);

        emitter.i();
        return emitter;
    }

    /**
     * Re-adds the board node twice (with 1, then with -1) and every piece container at the piece's
     * zOrder, then marks each piece dirty and recolors it idle. It then draws and clamps a win
     * effect for the level.
     */
    public static void restartLevel() {
        HelloWorld contextObj = HelloWorld.currentScene;
        if (effectSprites != null) {
            effectSprites.clear();
        }
        contextObj.a(currentLevel.getBoardNode(), 1);
        contextObj.a(currentLevel.boardNode, -1);

        for (int i = 0; i < PieceB.pieces.length; i++) {
            PieceB piece = PieceB.pieces[i];
            contextObj.a(piece.container, piece.zOrder);
            piece.dirty = true;
            piece.recolor(PieceB.MODE_IDLE);
        }

        // boardPosition is set one unit off the board node's first coordinate, so the next update
        // sees a difference and places the board once.
        touchState.boardPosition = org.cocos2d.j.c.c(currentLevel.getBoardNode().B().a + 1, currentLevel.getBoardNode().B().b);

        System.gc();

        gameRunning = true;

        // nextInt() can be negative, so the remainder runs from -5 to 5. Every negative draw is
        // clamped to 0, and a draw above 5 cannot occur.
        contextObj.effectType = HelloWorld.random.nextInt() % typeCount;
        if (contextObj.effectType > 5) {
            contextObj.effectType = 5;
        }
        if (contextObj.effectType < 0) {
            contextObj.effectType = 0;
        }

        // Draws of 1 and 2 are turned into 0, and 3 becomes 0 when filledCellCount exceeds 90.
        // After this method effectType is 0, 3, 4 or 5.
        if (contextObj.effectType == 0) {

        } else if (contextObj.effectType == 1) {
            contextObj.effectType = 0;
        } else if (contextObj.effectType == 2) {
            contextObj.effectType = 0;
            if (HelloWorld.currentLevel.filledCellCount > 90) {
                contextObj.effectType = 0;
            }
        } else if (contextObj.effectType == 3) {
            if (HelloWorld.currentLevel.filledCellCount > 90) {
                contextObj.effectType = 0;
            }
        } else if (contextObj.effectType == 4) {

        } else if (contextObj.effectType == 5) {

        }

        org.cocos2d.nodes.c.h().n();
    }

    public static void resetTimer() {
        GameConfig.totalTime = System.currentTimeMillis();
    }

    public static float getElapsedTime() {
        return elapsedTime;
    }

    /**
     * Writes or clears the single in-progress save. Two editors are opened on the same
     * "puzzlegrid" file: the slot data is committed first, then the savedGame flag. loadGame reads
     * the same keys.
     */
    public static void saveGame() {
        SharedPreferences prefs = GameActivity.getContext().getSharedPreferences("puzzlegrid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // A save slot is written only for an unfinished level in progress. It is skipped with no
        // scene or level, after leaving for a menu, once the score is in, when the level is
        // complete, or when currentScreen is not 3.
        if ((currentScene == null) || GameConfig.achievementsReady || (currentLevel == null) || scoreAdded || currentLevel.isComplete() || (GameConfig.currentScreen != 3)) {
            editor.putBoolean("savedGame", false);
        } else {
            // Per-piece keys are built as "pg" + pieceId + suffix. loadGame reads "pg" + i for i
            // from 0 to savedPieceCount − 1, so the round trip needs piece ids 0 to length − 1.
            SharedPreferences.Editor editorPieces = GameActivity.getContext().getSharedPreferences("puzzlegrid", Context.MODE_PRIVATE).edit();

            editorPieces.putInt("savedPieceCount", PieceB.pieces.length);

            // Only the id of the first locked piece is kept, in totalPoints.
            for (int index = 0; index < PieceB.pieces.length; ++index) {
                PieceB piece = PieceB.pieces[index];
                if (piece.locked) {
                    GameConfig.totalPoints = piece.pieceId;
                    break;
                }
            }

            // playTime is cut to an int. The level keys store, in order, fileName, imageName,
            // maxBlocks, bestScore, difficulty, index and unlockRequirement, and loadGame passes
            // them back to LevelInfo.create.
            editorPieces.putInt("pgTime", (int) GameConfig.playTime);
            editorPieces.putString("pgFilename", GameConfig.currentLevelInfo.fileName);
            editorPieces.putString("pgLevelname", GameConfig.currentLevelInfo.imageName);
            editorPieces.putInt("pgAchBlockAv", GameConfig.currentLevelInfo.maxBlocks);
            editorPieces.putInt("pgAchBlockErnt", GameConfig.currentLevelInfo.bestScore);
            editorPieces.putInt("pgAchBlockType", GameConfig.currentLevelInfo.difficulty);
            editorPieces.putInt("pgAchBlockNum", GameConfig.currentLevelInfo.index);
            editorPieces.putInt("pgAchBlockULR", GameConfig.currentLevelInfo.unlockRequirement);

            // The three help flags are saved so that helpsUsed in awardScore counts the same after
            // a reload.
            editorPieces.putBoolean("pgshowHint1", GameConfig.showingHelp);
            editorPieces.putBoolean("pgshowHint2", GameConfig.tutorialActive);
            editorPieces.putBoolean("pgshowHint3", GameConfig.redrawNeeded);

            editorPieces.putInt("pgHintPPid", GameConfig.totalPoints);
            editorPieces.putInt("pgHintPPid2", GameConfig.comboCount);
            editorPieces.putInt("pgHintPPid3", GameConfig.hintCount);

            editorPieces.putString("pgPlayerId", GameConfig.playerStats.playerId);

            for (PieceB piece : PieceB.getPieces()) {
                editorPieces.putInt("pg" + piece.pieceId + "pid", piece.pieceId);
                editorPieces.putInt("pg" + piece.pieceId + "x", piece.col);
                editorPieces.putInt("pg" + piece.pieceId + "y", piece.row);
                editorPieces.putInt("pg" + piece.pieceId + "cd", piece.rotation);
                editorPieces.putInt("pg" + piece.pieceId + "z", piece.zOrder);
                editorPieces.putBoolean("pg" + piece.pieceId + "hint", piece.locked);
            }

            editorPieces.commit();
            editor.putBoolean("savedGame", true);
        }

        editor.commit();
    }

    /**
     * Restores the level entry, help flags and per-piece records from the save into GameConfig. It
     * returns true only when savedGame is set, the file name is not empty and savedPieceCount is
     * above 0. GameConfig fields assigned before a failure keep their new values, and any
     * exception leaves the result false.
     */
    public static boolean loadGame() {
        SharedPreferences prefs = GameActivity.getContext().getSharedPreferences("puzzlegrid", Context.MODE_PRIVATE);
        String filename;
        boolean isLoaded = false;
        boolean isSaved = prefs.getBoolean("savedGame", false);
        try {
            if (!isSaved) {
                isLoaded = false;
            } else {
                // pgTime holds playTime cut to an int of milliseconds.
                GameConfig.playTime = prefs.getInt("pgTime", 0);
                filename = prefs.getString("pgFilename", "");
                String levelName = prefs.getString("pgLevelname", "");
                int levelNum = prefs.getInt("pgAchBlockNum", 0);
                int levelMaxBlocks = prefs.getInt("pgAchBlockAv", 0);
                int levelDifficulty = prefs.getInt("pgAchBlockType", 0);
                int levelUnlockRequirement = prefs.getInt("pgAchBlockULR", 0);

                // The arguments follow LevelInfo.create's order, which differs from the order of
                // the keys: file name, level name, index, maxBlocks, difficulty, unlock
                // requirement. bestScore is set separately afterwards.
                LevelInfo entry = LevelInfo.create(filename, levelName, levelNum, levelMaxBlocks, levelDifficulty, levelUnlockRequirement);
                entry.bestScore = prefs.getInt("pgAchBlockErnt", 0);

                GameConfig.showingHelp = prefs.getBoolean("pgshowHint1", false);
                GameConfig.tutorialActive = prefs.getBoolean("pgshowHint2", false);
                GameConfig.redrawNeeded = prefs.getBoolean("pgshowHint3", false);

                // Missing keys default to -1 for these three counters, unlike the 0 defaults
                // above.
                GameConfig.totalPoints = prefs.getInt("pgHintPPid", -1);
                GameConfig.comboCount = prefs.getInt("pgHintPPid2", -1);
                GameConfig.hintCount = prefs.getInt("pgHintPPid3", -1);

                // lssDiff and lssChapter are not among the keys saveGame writes here.
                GameConfig.rowCount = prefs.getInt("lssDiff", 0);
                GameConfig.chapter = prefs.getInt("lssChapter", 0);

                playerId = prefs.getString("pgPlayerId", "player1");

                // currentLevelInfo is replaced before the file-name check, so it changes even when
                // the load then reports false.
                GameConfig.currentLevelInfo = entry;
                if (entry.fileName.length() == 0) {
                    isLoaded = false;
                } else {
                    int blockCnt = prefs.getInt("savedPieceCount", 0);
                    if (blockCnt == 0) {
                        isLoaded = false;
                    } else {
                        BlockData data;
                        GameConfig.levelStats = new BlockData[blockCnt];

                        // Each record gets pieceId i. The values come from the keys saveGame wrote
                        // for the piece with that id, and the "z" key is the piece's zOrder.
                        for (int i = 0; i < blockCnt; i++) {
                            data = new BlockData();
                            String key = "pg" + i + "x";
                            data.pieceId = i;
                            data.col = prefs.getInt(key, 0);
                            data.row = prefs.getInt("pg" + i + "y", 0);
                            data.rotation = prefs.getInt("pg" + i + "cd", 0);
                            data.zOrder = prefs.getInt("pg" + i + "z", 0);
                            data.locked = prefs.getBoolean("pg" + i + "hint", false);
                            GameConfig.levelStats[i] = data;
                        }
                        isLoaded = true;
                    }
                }
            }
        } catch (Exception e) {

        }

        return isLoaded;
    }

    public static boolean isPiecePickerOpen() {
        return piecePickerOpen;
    }

    /**
     * Opens or closes the options layer. It returns false when called within 0.25 seconds of the
     * last toggle, in either direction, and true otherwise. Example: a toggle at elapsedTime 3.0
     * blocks another until 3.25.
     */
    public static boolean toggleOptions() {
        boolean ok = false;
        if (optionsOpen) {
            if (elapsedTime - lastToggleTime < 0.25) {
                return false;
            }

            optionsOpen = false;
            currentScene.a(GameConfig.optionsLayer, true);
            org.cocos2d.nodes.c.h().a(1.0f / GameConfig.hudSpacingSmall);
            lastToggleTime = elapsedTime;
        } else {
            if (elapsedTime - lastToggleTime < 0.25) {
                return false;
            }

            org.cocos2d.nodes.c.h().a(1.0f / GameConfig.hudSpacingLarge);
            optionsOpen = true;
            // OptionsLayer.create with mode 0 fills GameConfig.optionsLayer, which is then passed
            // with 1000. sparkleBlocks uses mode 1 instead.
            OptionsLayer.create(currentScene, 0);
            currentScene.a(GameConfig.optionsLayer, 1000);
            lastToggleTime = elapsedTime;
        }

        ok = true;

        return ok;
    }

    /**
     * Opens or closes the piece picker. It returns at once while the picker's transitioning flag
     * is set, and sets that flag before either branch. Opening moves every piece that is not
     * validly placed into the picker and dims the board. Closing returns those pieces and restores
     * full values.
     */
    public static void togglePiecePicker() {
        if (piecePicker.transitioning) {
            return;
        }

        piecePicker.transitioning = true;

        lastToggleTime = elapsedTime;
        pauseTime = elapsedTime;
        if (!piecePickerOpen) {
            org.cocos2d.nodes.c.h().a((1.0 / GameConfig.hudSpacingLarge));
            PieceB.resetAllTints();
            piecePicker.reset();
            piecePickerOpen = true;

            // The counts are cloned, so PieceB's own array is not changed. Each validly placed
            // piece takes one off its groupId slot, or off its pieceId slot when groupId is
            // negative. Example: counts [2, 1] and one placed piece in group 0 give [1, 1].
            int[] tempArray = PieceB.getPieceCounts().clone();
            PieceB[] testPieces = PieceB.getPieces();
            int zCounter = 11;

            for (PieceB piece : testPieces) {
                if (piece != null) {
                    int num;
                    if (piece.placementValid && !piece.overlapping) {
                        // already on the board: take it out of the picker counts
                        if (piece.groupId >= 0) {
                            num = tempArray[piece.groupId];
                        } else {
                            num = tempArray[piece.pieceId];
                        }

                        num--;

                        if (piece.groupId >= 0) {
                            tempArray[piece.groupId] = num;
                        } else {
                            tempArray[piece.pieceId] = num;
                        }

                        // Placed pieces stay on the layer at zOrder 10. The unplaced ones get 11,
                        // 12 and so on in array order and are handed to the picker.
                        piece.zOrder = 10;
                        currentScene.b(piece.container, piece.zOrder);
                    } else {
                        piece.invalidated = false;
                        piece.resetTint();

                        piece.zOrder = zCounter;
                        currentScene.a(piece.container, false);
                        piecePicker.a(piece.container, piece.zOrder);
                        zCounter++;
                    }
                }
            }

            // Only slots with a count above 0 are laid out. [1, 0, 3] gives 2.
            int displayedPieces = 0;

            for (int i : tempArray) {
                if (i > 0) {
                    displayedPieces++;
                }
            }

            piecePicker.setPieceCounts(tempArray);
            piecePicker.layoutForCount(displayedPieces);
            piecePicker.animatePieces(true, false, PiecePickerLayer.defaultMoveDuration);
            // The board and layer get 128 and placed pieces get 170. The close branch puts all of
            // them back to 255 and the HUD buttons to 150.
            currentLevel.setOpacity(128);
            currentScene.a(128);

            for (PieceB piece : PieceB.getPieces()) {
                if (piece.placementValid && !piece.overlapping) {
                    piece.setOpacity(170);
                }
            }
            currentScene.toggleBlink();
        } else {
            org.cocos2d.nodes.c.h().a(1.0f / GameConfig.hudSpacingLarge);
            piecePicker.reset();
            for (PieceB piece : PieceB.getPieces()) {
                // Pieces left unplaced are marked invalidated before attachPieces runs, and the
                // open branch clears the flag again.
                if (!piece.placementValid || piece.overlapping) {
                    piece.invalidated = true;
                }
            }
            piecePicker.attachPieces();
            piecePicker.animatePieces(false, false, PiecePickerLayer.defaultMoveDuration);
            piecePicker.clearLayer();

            currentScene.a(255);
            currentLevel.setOpacity(255);
            currentScene.playerButton.a(150);
            currentScene.optionsButton.a(150);

            for (PieceB piece : PieceB.getPieces()) {
                if (piece.placementValid && !piece.overlapping) {
                    piece.setOpacity(255);
                }
            }

            currentScene.toggleBlink();

            piecePickerOpen = false;
        }
    }

    public static TouchState getTouchState() {
        return touchState;
    }

    public static boolean isOptionsOpen() {
        return optionsOpen;
    }

    public static void requestHints() {
        hintsPending = true;
    }

    /**
     * Performs the same steps as goToLevelSelect, but as a public instance method.
     */
    public void LeaveToLevelSelect2() {
        GameConfig.resetCounters();
        gameRunning = false;
        GameConfig.achievementsReady = true;
        saveGame();
        org.cocos2d.nodes.c.h().b(LevelSelectSceneTransition.create());
    }

    @Override
    public final void a(GL10 gl) {
        if (!paused && gameRunning && (currentLevel != null)) {
            if ((currentLevel.getLevelWidth() >= 0) && !currentLevel.solved) {
                currentLevel.drawBorder(gl);
            }

            if (!winEffectDone && currentLevel.solved) {
                if (effectStartTime < 0) {
                    effectStartTime = elapsedTime;
                }
                // The robot line depends on the help flags: no showingHelp gives "INCREDIBLE!!!",
                // showingHelp without tutorialActive gives "Excellent!!", and both give "Well
                // done!". The line is stored here and spoken later by name.
                if (!robotCreated) {
                    robot = RobotCyan.create();

                    if (GameConfig.largeScreen) {
                        robot.d(org.cocos2d.j.c.c(150, robot.headSprite.A().b));
                    } else {
                        robot.d(org.cocos2d.j.c.c(
                                robot.torsoSprite.A().a * robot.torsoSprite.y() / 3.0f,
                                robot.A().b * .5f));
                    }

                    robot.makeTransparent();
                    a(robot, 50);

                    if (effectType == 2) {
                        robot.shout();
                    }

                    if (!GameConfig.showingHelp) {
                        robot.storeSpeech("INCREDIBLE!!!", 4f, org.cocos2d.j.h.a(0, 255, 255), 1);
                    } else if (!GameConfig.tutorialActive) {
                        robot.storeSpeech("Excellent!!", 3f, org.cocos2d.j.h.a(100, 255, 255), 1);
                    } else {
                        robot.storeSpeech("Well done!", 3f, org.cocos2d.j.h.a(255, 255, 255), 2);
                    }

                    // The next-level button takes the options button's position and scale,
                    // starting from 0. The two HUD buttons get the 0.67 d action and the new
                    // button gets the 0.67 c action.
                    this.nextLevelButton = org.cocos2d.nodes.e.a("gamescene_options_NextLevel.png");
                    this.nextLevelButton.d(this.optionsButton.B());
                    this.nextLevelButton.f(this.optionsButton.y());
                    this.nextLevelButton.a(0);

                    this.nextLevelButton.a(org.cocos2d.actions.c.c.c(0.67f));
                    this.optionsButton.a(org.cocos2d.actions.c.d.c(0.67f));
                    this.playerButton.a(org.cocos2d.actions.c.d.c(0.67f));
                    a(this.nextLevelButton);
                    this.robotCreated = true;
                }

                if ((elapsedTime - effectStartTime) > winDelay && !winStarted) {
                    winSpeed = 1f;

                    winScale = currentLevel.cellScale;

                    // Effect type 4 halves winScale and recentres the board for it. When the new
                    // centre's second coordinate is above 50 it is set to 20.
                    if (effectType == 4) {
                        winScale = (float) (winScale * 0.5);
                        currentLevel.boardCenter = currentLevel.centerForScale(winScale);
                        if (currentLevel.boardCenter.b > 50.0f) {
                            currentLevel.boardCenter = org.cocos2d.j.c.c(currentLevel.boardCenter.a, 20.0f);
                        }
                    }

                    // Pieces stay frozen from the zoom-out on. The next constructor clears the
                    // flag.
                    PieceB.frozen = true;

                    a(FloatTweenAction.create(winSpeed, winScale));
                    a(CameraPanAction.create(winSpeed, currentLevel.boardCenter));

                    currentLevel.boardNode.a(org.cocos2d.actions.c.d.c(winSpeed));

                    // From now on, the effect stage waits for winDelay + winSpeed seconds after
                    // the solve instead of the constructor's 444.
                    this.winTimeThreshold = winDelay + winSpeed;

                    // Each hint label sprite is passed 0 as the board zooms out.
                    for (Cell cell : (ArrayList<Cell>) currentLevel.getHintLabels()) {
                        if (cell.sprite != null) {
                            cell.sprite.a(0);
                        }
                    }

                    background.a(org.cocos2d.actions.c.f.a(winSpeed, 0));
                    currentLevel.getBoardNode().a(org.cocos2d.actions.c.d.c(winSpeed));

                    this.robot.fadeIn(winSpeed);

                    winStarted = true;
                }

                if ((elapsedTime - effectStartTime) >= this.winTimeThreshold) {
                    org.cocos2d.nodes.c.h().a(1.0f / GameConfig.hudSpacingLarge);

                    // Types 0 and 1 share playWinEffect. restartLevel leaves only 0, 3, 4 and 5,
                    // but other code may set the public field.
                    if (effectType == 0) {
                        playWinEffect();
                    } else if (effectType == 1) {
                        playWinEffect();
                    } else if (effectType == 2) {
                        // On a board with more than 120 filled cells, only each piece's container
                        // moves, not every block. Each one goes to a random side with moveBack
                        // given −endX and the same jumpHeight. Smaller boards use flyPiecesIn.
                        if (currentLevel.filledCellCount > 120) {
                            Random random = new Random();
                            org.cocos2d.nodes.e cellInfo = null;
                            for (PieceB piece : PieceB.getPieces()) {
                                cellInfo = (org.cocos2d.nodes.e) piece.container.H().get(0);
                                float endX;

                                if ((random.nextInt() % 2) == 0) {
                                    endX = (GameConfig.screenHeight + (piece.shapeWidth * currentLevel.getScaledCellSize())) - cellInfo.B().a + (random.nextInt() % 100);
                                } else {
                                    endX = -(piece.shapeWidth * currentLevel.getScaledCellSize()) - cellInfo.B().a - (random.nextInt() % 100);
                                }

                                float jumpHeight = random.nextInt() % 80 + 25;
                                org.cocos2d.actions.c.h move = org.cocos2d.actions.c.h.a(1.5f, org.cocos2d.j.c.c(endX, 0.0f), jumpHeight);
                                org.cocos2d.actions.c.b delayAc = org.cocos2d.actions.c.b.c(0.5f);
                                org.cocos2d.actions.c.h moveBack = org.cocos2d.actions.c.h.a(0.55f, org.cocos2d.j.c.c(-endX, -0.0f), jumpHeight);

                                CCCallFunc changeColorBack = CCCallFunc.a(this, "changePieceBlocksToWin");
                                piece.container.a(org.cocos2d.actions.c.n.a(move, changeColorBack, delayAc, moveBack));
                            }

                            // cellInfo is the first block of the last piece, so sparkleBlocks is
                            // queued once, on it.
                            CCCallFunc sparkleEffect = CCCallFunc.a(this, "sparkleBlocks");
                            cellInfo.a(org.cocos2d.actions.c.n.a(org.cocos2d.actions.c.b.c(2.5f),
                                    org.cocos2d.actions.c.b.c(0.5f), sparkleEffect));
                            CCCallFunc demoStart = CCCallFunc.a(this.robot, "speakStored");
                            org.cocos2d.actions.c.b delay2 = org.cocos2d.actions.c.b.c(0.75f);
                            this.robot.a(org.cocos2d.actions.c.n.a(delay2, demoStart));
                        } else {
                            flyPiecesIn();
                        }
                    } else if (effectType == 3) {
                        if (!GameConfig.soundMuted) {
                            org.cocos2d.h.a.a().b(GameActivity.getContext(), R.raw.soundeffect_magical);
                        }

                        // The robot opens its mouth and endEffectEatPart sends particles toward
                        // its head. After the 3 action the mouth closes, and sparkleBlocks follows
                        // the 0.25 action.
                        CCCallFunc eatPart = CCCallFunc.a(this, "endEffectEatPart");
                        CCCallFunc eatStart = CCCallFunc.a(this.robot, "openMouth");
                        org.cocos2d.actions.c.b delay = org.cocos2d.actions.c.b.c(0.5f);

                        CCCallFunc eatEnd = CCCallFunc.a(this.robot, "closeMouth");
                        a(org.cocos2d.actions.c.n.a(delay, eatStart, eatPart, CCCallFunc.a(this, "changePieceBlocksToWin")));
                        a(org.cocos2d.actions.c.n.a(org.cocos2d.actions.c.b.c(3f), eatEnd,
                                org.cocos2d.actions.c.b.c(0.25f), CCCallFunc.a(this, "sparkleBlocks")));
                    } else if (effectType == 4) {
                        if (!GameConfig.soundMuted) {
                            org.cocos2d.h.a.a().b(GameActivity.getContext(), R.raw.soundeffect_magical);
                        }
                        // The k actions, built with 0 and 3.5 and this layer's B(), space out the
                        // fireworks and the closing sparkleBlocks.
                        CCCallFunc fireworks = CCCallFunc.a(this, "fireWorkEndEffect");
                        org.cocos2d.actions.c.k spin = org.cocos2d.actions.c.k.b(0f, B());
                        CCCallFunc changeColorBack = CCCallFunc.a(this, "changePieceBlocksToWin");
                        a(org.cocos2d.actions.c.n.a(spin, fireworks, changeColorBack));
                        a(org.cocos2d.actions.c.n.a(org.cocos2d.actions.c.k.b(3.5f, B()), changeColorBack,
                                CCCallFunc.a(this, "sparkleBlocks")));
                    } else if (effectType == 5) {
                        if (!GameConfig.soundMuted) {
                            org.cocos2d.h.a.a().b(GameActivity.getContext(), R.raw.soundeffect_magical);
                        }
                        // tintEndEffect runs after the 0 action, and sparkleBlocks after the 3
                        // action.
                        CCCallFunc tintEffect = CCCallFunc.a(this, "tintEndEffect");
                        a(org.cocos2d.actions.c.n.a(org.cocos2d.actions.c.k.b(0f, B()), tintEffect));
                        a(org.cocos2d.actions.c.n.a(org.cocos2d.actions.c.k.b(3f, B()),
                                CCCallFunc.a(this, "sparkleBlocks")));
                    }

                    this.winEffectDone = true;
                }
            }

            GameActivity.instance.onFrame();
            org.cocos2d.nodes.c.d_2.glTranslatef(0, 0, 0);
        }
    }

    @Override
    public final boolean a(MotionEvent event) {
        if (paused) {
            return true;
        }

        org.cocos2d.j.c point = org.cocos2d.j.c.c(event.getX(), event.getY());
        org.cocos2d.j.c point2 = org.cocos2d.nodes.c.h().a(point);

        // A locked touch state absorbs this touch: it only counts a tap and unlocks.
        if (touchState.isLocked) {
            tapCount++;
            touchState.isLocked = false;
        } else if (this.nextLevelButton != null && GameConfig.hitTestNode(this.nextLevelButton, point2, 0.1f)) {
            touchConsumed = true;
            if (effectSprites != null) {
                removeEffects();
            }
            clearAllActions();
            awardScore();

            if (!packComplete) {
                waitingForLevel = false;
                LevelInfo foundEntry = null;

                if ((GameConfig.levels == null) || (GameConfig.levels.size() <= 0)) {
                    if (GameConfig.levels == null) {
                        GameConfig.levels = new ArrayList<LevelInfo>();
                    }

                    LevelSelectScene.loadLevelList();
                }

                // next unfinished level after the current one
                for (LevelInfo tempEntry : (ArrayList<LevelInfo>) GameConfig.levels) {
                    if (GameConfig.currentLevelInfo.index < tempEntry.index && !tempEntry.locked) {
                        foundEntry = tempEntry;
                        break;
                    }
                }

                // paused and gameRunning are set before the transition, so update, a(GL10) and
                // these handlers stop acting on the old level.
                if (foundEntry != null) {
                    gameRunning = false;
                    waitingForLevel = true;
                    paused = true;

                    a(PiecePickerLayer.getInstance(), true);
                    GameConfig.currentLevelInfo = foundEntry;
                    org.cocos2d.nodes.c.h().b(GameSceneTransition.create());
                    return true;
                } else {
                    goToLevelSelect();
                    return true;
                }
            } else {
                goToMainMenu();
            }

        } else if (robot != null && robot.speaking && robot.speechBox != null
                && robot.speechBox.containsPoint(point2)) {
            robot.speechBox.fadeOutAndRemove();
        } else {
            // After the win is done and scored, a tap below 0.55 of screenWidth on the second axis
            // leaves, to the main menu when the pack is complete or else to level select.
            if (wonSequenceFinished && scoreAdded && point2.b < GameConfig.screenWidth * 0.55) {
                if (winEffectDone && (effectSprites != null)) {
                    removeEffects();
                }
                clearAllActions();

                if (packComplete) {
                    goToMainMenu();
                } else {
                    goToLevelSelect();
                }
            }

            if (!piecePickerOpen && !optionsOpen && !currentLevel.isComplete()) {
                // Two fingers while a piece is held register the extra track. Without a held piece
                // they start a pinch: isDragging turns on and the two pointer positions become
                // anchorPoint and lastPosition, the pinch's starting pair.
                if (event.getPointerCount() == 2) {
                    PieceTrack pick = new PieceTrack(System.currentTimeMillis(), 1, point2);
                    if (touchState.isMoving) {
                        // When the first track is missing, the new track becomes first, and an
                        // existing second track is re-indexed to pointer 0. releaseTime restarts
                        // the move handler's 50 ms wait.
                        if (touchState.firstPiece == null) {
                            touchState.releaseTime = System.currentTimeMillis();
                            touchState.firstPiece = pick;
                            if (touchState.secondPiece != null) {
                                touchState.secondPiece.pointerIndex = 0;
                            }
                        } else {
                            touchState.holdStartTime = System.currentTimeMillis();
                            touchState.secondPiece = pick;
                        }
                    } else {
                        touchState.isDragging = true;

                        if (touchState.firstPiece == null) {
                            if (touchState.secondPiece != null) {
                                touchState.anchorPoint = touchState.lastPosition;
                                touchState.secondPiece.pointerIndex = 0;
                            }
                            touchState.firstPiece = pick;
                        } else {
                            org.cocos2d.j.c second = org.cocos2d.j.c.c(event.getX(1), event.getY(1));
                            touchState.lastPosition = org.cocos2d.nodes.c.h().a(second);
                            touchState.secondPiece = pick;
                        }
                    }

                    org.cocos2d.j.c firstPoint = org.cocos2d.nodes.c.h().a(org.cocos2d.j.c.c(event.getX(0), event.getY(0)));
                    org.cocos2d.j.c secondPoint = org.cocos2d.nodes.c.h().a(org.cocos2d.j.c.c(event.getX(1), event.getY(1)));

                    touchState.currentPosition = currentLevel.getBoardNode().B();

                    if (touchState.isMoving) {
                        touchState.lastPosition = secondPoint;
                        touchState.currentPosition = currentLevel.getBoardNode().B();
                        touchState.startPosition = point2;
                    } else {
                        touchState.anchorPoint = firstPoint;
                        touchState.lastPosition = secondPoint;
                        // pinchStartScale keeps the board node's y() at the start of the pinch.
                        touchState.pinchStartScale = currentLevel.getBoardNode().y();
                    }
                } else if (event.getPointerCount() == 1) {
                    // One finger always replaces the first track. releaseTime is the start time
                    // that the move handler's tap-versus-drag windows are measured from.
                    touchState.firstPiece = new PieceTrack(System.currentTimeMillis(), 0, point2);
                    touchState.releaseTime = System.currentTimeMillis();

                    // Check buttons
                    if (!piecePickerOpen && GameConfig.hitTestNode(playerButton, point2, 0.25f)) {
                        touchConsumed = true;
                        buttonPressed = true;
                    } else if (!optionsOpen && GameConfig.hitTestNode(optionsButton, point2, 0.25f)) {
                        touchConsumed = true;
                        buttonPressed = true;
                    } else {
                        buttonPressed = false;

                        // Pick up puzzle piece: a hit on the topmost piece, else the nearest block
                        boolean pickedOne = false;
                        // Only unlocked pieces with a zOrder above maxOrder are tested, and a hit
                        // raises maxOrder, so a later piece must be higher to take over. Pieces at
                        // zOrder 0 are never picked. The break leaves only the current piece's
                        // block loop.
                        int maxOrder = 0;
                        PieceB closestPiece = null;
                        float shortestDistance = 10000;
                        PieceB pickedBlock = null;

                        for (int pieceIndex = 0; pieceIndex < PieceB.pieces.length; pieceIndex++) {
                            PieceB piece = PieceB.pieces[pieceIndex];
                            if (!piece.locked && piece.zOrder > maxOrder) {
                                for (CCNode node : (List<CCNode>) piece.container.H()) {
                                    org.cocos2d.nodes.e block = (org.cocos2d.nodes.e) node;

                                    if (GameConfig.hitTestNode(block, point2, 0.5f)) {
                                        maxOrder = piece.zOrder;
                                        piece.highlighted = true;
                                        pickedOne = true;
                                        pickedBlock = piece;
                                        break;
                                    }
                                    if (pickedBlock == null) {
                                        float distance = org.cocos2d.j.c.d(point2, block.B());

                                        if (distance < shortestDistance) {
                                            shortestDistance = distance;
                                            closestPiece = piece;
                                        }
                                    }
                                }
                            }
                        }

                        // With no direct hit, the nearest block within 40 is taken. A near miss
                        // beyond that records its distance in offsetX, kept if nothing is picked (the
                        // touch-up long-swipe test reads it) and cleared when a piece is picked.
                        if ((pickedBlock == null) && (shortestDistance < 40)) {
                            closestPiece.highlighted = true;
                            pickedOne = true;
                        } else {
                            if (shortestDistance >= 40) {
                                touchState.offsetX = shortestDistance;
                            }
                            // With no direct hit and no block within 40, closestPiece becomes null
                            // and nothing is picked. A direct hit always wins over a nearer block.
                            closestPiece = pickedBlock;
                        }

                        if (closestPiece != null) {
                            pickedOne = true;
                            closestPiece.highlighted = true;
                        }

                        if (pickedOne) {
                            tapCount++;
                            touchState.isReleased = false;
                            touchState.isHolding = false;
                            touchState.offsetX = 0;
                            touchState.offsetY = 0;
                            touchState.startPosition = point2;
                            touchState.isMoving = true;
                            touchState.isLocked = false;
                            touchState.anchorPoint = point2;
                            // offsetX, and on large screens offsetY, keep the gap between the
                            // finger and the piece's pixel position, so the piece does not jump to
                            // the finger. On small screens the move handler computes offsetY as a
                            // lift instead.
                            touchState.currentPosition = org.cocos2d.j.c.c(closestPiece.pixelX, closestPiece.pixelY);
                            touchState.offsetX = closestPiece.pixelX - point2.a;
                            if (GameConfig.largeScreen) {
                                touchState.offsetY = closestPiece.pixelY - point2.b;
                            }
                            // touchDownPoint keeps the piece's column and row at pickup for the
                            // release handler's tap-to-rotate test.
                            touchState.touchDownPoint = org.cocos2d.j.c.c(closestPiece.col, closestPiece.row);
                            // -10000 keeps update from moving the piece, because update acts only
                            // when restPosition's first coordinate is above -1, until the move
                            // handler writes a real position.
                            touchState.restPosition = org.cocos2d.j.c.c(-10000, -10000);
                            touchState.heldPiece = closestPiece;

                            PieceB.bringToFront(touchState.heldPiece);

                            touchState.heldPiece.resetTint();
                            touchState.heldPiece.applyTintFromFirst();
                            return true;
                        }

                        // A touch that picks nothing anchors a board pan: the move handler pans
                        // from currentPosition by the finger's travel from anchorPoint.
                        touchState.anchorPoint = point2;
                        touchState.currentPosition = currentLevel.getBoardNode().B();
                        touchState.startPosition = point2;
                        return true;
                    }
                }
            }
        }

        return true;
    }

    /**
     * When background.E() is null it is first passed 0 and -2. In both cases it gets a 10-second
     * action toward backgroundAlpha.
     */
    public void addBackground() {
        if (background.E() == null) {
            background.a(0);
            a(background, -2);
            background.a(org.cocos2d.actions.c.f.a(10.0f, backgroundAlpha));
        } else {
            background.a(org.cocos2d.actions.c.f.a(10.0f, backgroundAlpha));
        }
    }

    public final void markTutorialDone() {
        if (GameConfig.soundMuted && !this.tutorialDone) {
            this.tutorialDone = true;
        }
    }

    @Override
    public final boolean b(MotionEvent event) {
        if (paused) {
            return true;
        }

        if (!piecePickerOpen && !optionsOpen && !HelloWorld.currentLevel.solved && !touchConsumed) {

            int pCount = event.getPointerCount();

            if (pCount > 1) {
                ArrayList<PieceTrack> pieces = new ArrayList<>();
                pieces.add(touchState.firstPiece);
                pieces.add(touchState.secondPiece);

                if (!touchState.isMoving) {
                    // pinch zoom: change of the finger distance
                    float distOld = org.cocos2d.j.c.d(touchState.anchorPoint, touchState.lastPosition);
                    if (distOld < 0) {
                        distOld *= -1;
                    }
                    org.cocos2d.j.c point = org.cocos2d.j.c.c(event.getX(0), event.getY(0));
                    point = org.cocos2d.nodes.c.h().a(point);
                    org.cocos2d.j.c point2 = org.cocos2d.j.c.c(event.getX(1), event.getY(1));

                    float dist = org.cocos2d.j.c.d(point, org.cocos2d.nodes.c.h().a(point2));
                    if (dist < 0) {
                        dist *= -1;
                    }

                    // distOld comes from the positions stored when the pinch began and is not
                    // updated here, so dragStartValue is the total change in spread since then.
                    // Example: 200 at the start and 260 now gives 60, and update passes that to
                    // zoomBy.
                    touchState.dragStartValue = dist - distOld;
                    touchState.pinchStartDistance = dist;

                    return true;
                }

                for (PieceTrack tempPiece : pieces) {
                    org.cocos2d.j.c point = org.cocos2d.j.c.c(event.getX(tempPiece.pointerIndex), event.getY(tempPiece.pointerIndex));
                    point = org.cocos2d.nodes.c.h().a(point);
                    // The second finger pans the board from currentPosition by its travel from
                    // lastPosition. It is skipped when rowCount > 0 and the gap between its
                    // startTime and holdStartTime is under 0.1.
                    if (tempPiece == touchState.secondPiece) {
                        if ((GameConfig.rowCount > 0)
                                && ((tempPiece.startTime - touchState.holdStartTime
                                < 0.1f))) {
                            continue;
                        }
                        touchState.boardPosition = org.cocos2d.j.c.b(touchState.currentPosition, org.cocos2d.j.c.c(point, touchState.lastPosition));
                        touchState.startPosition = point;
                    }

                    if (tempPiece == touchState.firstPiece) {
                        if (touchState.isMoving && !touchState.heldPiece.locked) {
                            tempPiece.startTime = System.currentTimeMillis();

                            // The held piece follows the first finger only once more than 50 ms
                            // have passed since releaseTime.
                            if ((tempPiece.startTime - touchState.releaseTime) > 50) {
                                float changeScale;
                                float threshold;
                                float translate;
                                if (!GameConfig.largeScreen) {

                                    touchState.offsetY = this.blockSize;
                                    if (GameConfig.levelComplete) {
                                        changeScale = currentLevel.getScale() * 100;
                                        if (point.b < changeScale) {
                                            translate = point.b / changeScale;
                                            touchState.offsetY = -this.blockSize075 + translate * this.blockSize175;
                                        }
                                    } else {
                                        // Near the edge of the second axis the lift ramps down.
                                        // With screenWidth 480 the threshold is 96, and at point.b
                                        // 48 with blockSize 60, offsetY = −15 + 0.5 × 75 = 22.5.
                                        // When levelComplete is set, getScale() × 100 is the
                                        // threshold and the 45 and 105 steps apply.
                                        threshold = GameConfig.screenWidth / 5f;
                                        if (point.b < threshold) {
                                            translate = point.b / threshold;
                                            touchState.offsetY = -this.blockSize025 + translate * this.blockSize125;
                                        }
                                    }
                                }

                                touchState.restPosition = org.cocos2d.j.c.c(point.a + touchState.offsetX, point.b + touchState.offsetY);
                                touchState.startPosition = point;
                            }
                        }
                    }
                }

            } else {
                PieceTrack tempPiece = touchState.firstPiece;

                // While a pinch is active a single remaining finger is ignored. A missing first
                // track is the only case that returns false.
                if (touchState.isDragging) {
                    return true;
                }

                if (touchState.firstPiece == null) {
                    return false;
                }
                touchState.firstPiece.startTime = System.currentTimeMillis();

                float distOld = 0;
                if (!touchState.isReleased) {
                    org.cocos2d.j.c point = org.cocos2d.nodes.c.h().a(org.cocos2d.j.c.c(event.getX(0), event.getY(0)));
                    distOld = org.cocos2d.j.c.d(touchState.anchorPoint, point);
                    float time = touchState.firstPiece.startTime - touchState.releaseTime;

                    // ignore small early movements so a tap is not taken as a drag
                    if (((distOld < 500) && (time < 50)) || ((distOld < 400) && (time < 100)) || ((distOld < 300) && (time < 150))) {
                        return true;
                    }
                }

                org.cocos2d.j.c point = org.cocos2d.j.c.c(event.getX(), event.getY());
                point = org.cocos2d.nodes.c.h().a(point);
                if (touchState.isMoving && !touchState.heldPiece.locked) {

                    if ((tempPiece.startTime - touchState.releaseTime) > 5) {
                        // Until update's first successful pickAt sets isReleased, lastFrameTime
                        // follows each move, so the ramp below gives offsetY 0. After that,
                        // lastFrameTime stays fixed and the lift grows.
                        if (!touchState.isReleased) {
                            touchState.lastFrameTime = tempPiece.startTime;
                        }
                        float changeScale;

                        if (!GameConfig.largeScreen) {
                            if (!GameConfig.levelComplete) {
                                final int OFFSET_TIME = 150;

                                // lift the piece above the finger gradually
                                if ((System.currentTimeMillis() - touchState.lastFrameTime) < OFFSET_TIME) {
                                    // The lift grows linearly over 150 ms. With blockSize 60, 75
                                    // ms after lastFrameTime gives 60 × 75 / 150 = 30, and it is
                                    // clamped to 0 to blockSize.
                                    touchState.offsetY = (this.blockSize * (tempPiece.startTime - touchState.lastFrameTime)) / OFFSET_TIME;
                                } else {
                                    touchState.offsetY = this.blockSize;
                                }

                                if (touchState.offsetY < 0) {
                                    touchState.offsetY = 0;
                                } else if (touchState.offsetY > this.blockSize) {
                                    touchState.offsetY = this.blockSize;
                                }
                            } else {
                                touchState.offsetY = this.blockSize;
                            }
                        }

                        if (!GameConfig.largeScreen) {
                            if (GameConfig.levelComplete) {
                                changeScale = currentLevel.getScale() * 100;
                                if (point.b < changeScale) {
                                    float translate = point.b / changeScale;
                                    touchState.offsetY = -this.blockSize075 + translate * this.blockSize175;
                                }
                            } else {
                                // This one-finger ramp uses blockSize05 and blockSize15. With
                                // threshold 96, point.b 48 and blockSize 60, it gives −30 + 0.5 ×
                                // 90 = 15.
                                float threshold = GameConfig.screenWidth / 5f;
                                if (point.b < threshold) {
                                    float translate = point.b / threshold;
                                    touchState.offsetY = -this.blockSize05 + translate * this.blockSize15;
                                }
                            }
                        }

                        // The target for update is the finger position plus both offsets. update
                        // moves the piece there with pickAt.
                        touchState.restPosition = org.cocos2d.j.c.c(point.a + touchState.offsetX, point.b + touchState.offsetY);
                        touchState.startPosition = point;
                    }
                } else {
                    // With no movable piece the finger pans the board: boardPosition comes from
                    // currentPosition and the travel from anchorPoint, and update applies it.
                    touchState.boardPosition = org.cocos2d.j.c.b(touchState.currentPosition, org.cocos2d.j.c.c(point, touchState.anchorPoint));
                    touchState.startPosition = point;
                }
            }
        }

        return true;
    }

    /**
     * The first back press opens the options. A second press while they are open asks for
     * confirmation, with quit and closeQuitDialog named as the answers. Later presses do nothing
     * until closeQuitDialog clears quitDialogOpen. It returns true in every case.
     */
    public final boolean onBackPressed() {
        if (!optionsOpen) {
            toggleOptions();
        } else if (!quitDialogOpen) {
            CCCallFunc quitFunc = CCCallFunc.a(this, "quit");
            CCCallFunc closeFunc = CCCallFunc.a(this, "closeQuitDialog");
            new ConfirmDialog("Close Puzzle Grid?", "Yes", "No", quitFunc, closeFunc, this, GameConfig.optionsLayer);
            quitDialogOpen = true;
        }
        return true;
    }

    @Override
    public final boolean c(MotionEvent event) {
        if (GameConfig.achievementsReady) {
            return true;
        }

        touchConsumed = false;

        // While the picker is open this handler returns before the button test, so the player
        // button release here only opens the picker.
        if ((touchState.firstPiece == null)
                || piecePickerOpen || optionsOpen || currentLevel.solved) {
            return true;
        }

        event.findPointerIndex(0);
        if (event.getPointerCount() == 1) {
            PieceTrack lastTrack = null;

            if (touchState.firstPiece != null) {
                lastTrack = touchState.firstPiece;
            } else if (touchState.secondPiece != null) {
                lastTrack = touchState.secondPiece;
            }

            if (lastTrack != null) {
                // Lifts within 800 ms of the track's lastTime raise its hit count. The double-tap
                // arrange test below needs exactly 2.
                if ((System.currentTimeMillis() - lastTrack.lastTime) < 800) {
                    lastTrack.hits++;
                }
            }
        }

        org.cocos2d.j.c point = org.cocos2d.j.c.c(event.getX(), event.getY());
        point = org.cocos2d.nodes.c.h().a(point);

        long time = System.currentTimeMillis();
        // A lift within 800 ms and 100 of the last recorded tap also counts as a hit. The tap
        // point and time are recorded only when no piece is held and one finger is down.
        if (((time - touchState.lastTapTime) < 800)
                && (org.cocos2d.j.c.d(point, touchState.lastTapPoint) < 100)) {
            touchState.firstPiece.hits++;
        }

        if (!touchState.isMoving && (event.getPointerCount() == 1)) {
            touchState.lastTapPoint = point;
            touchState.lastTapTime = time;
        }

        // A button acts only when the press started on it (buttonPressed) and the lift is still on
        // it. The options button uses a margin factor of 1 where the player button uses 0.25.
        if (buttonPressed && GameConfig.hitTestNode(playerButton, point, 0.25f)) {
            if (!piecePickerOpen) {
                if (piecePicker.transitioning) {
                    return true;
                }

                GameConfig.playerStats.presses++;
                togglePiecePicker();
                touchConsumed = false;
                return true;
            }
            touchConsumed = false;
        } else if (!optionsOpen && buttonPressed && GameConfig.hitTestNode(optionsButton, point, 1)) {
            toggleOptions();
            touchConsumed = false;
            return true;
        }

        buttonPressed = false;
        boolean secondLifted = false;
        boolean moveFlag;
        boolean secondTracked;
        boolean pieceResetFlag;

        PieceTrack pickF = touchState.firstPiece;

        // With two fingers, if pointer 0 has less pressure, the first track counts as lifted and
        // is replaced by the second later. Otherwise the second track counts as lifted.
        if (event.getPointerCount() == 2) {
            if (event.getPressure(0) < event.getPressure(1)) {
                pickF = touchState.firstPiece;
                pieceResetFlag = true;
            } else {
                pickF = touchState.secondPiece;
                secondLifted = true;
                pieceResetFlag = false;
            }
        } else {
            touchState.anchorPoint = touchState.lastPosition;
            pieceResetFlag = false;
        }

        if (pickF == touchState.firstPiece) {
            // quick tap on a held piece that did not move rotates it
            if ((touchState.secondPiece == null) && (touchState.heldPiece != null) && touchState.heldPiece.highlighted
                    && (pickF.startTime - touchState.releaseTime) < 500
                    && touchState.heldPiece.col == touchState.touchDownPoint.a
                    && touchState.heldPiece.row >= touchState.touchDownPoint.b
                    && touchState.heldPiece.row <= (touchState.touchDownPoint.b + 1.0f)) {
                // moveFlag makes the release skip the click sound for this rotation. Example of
                // the test: a piece picked at column 4, row 7 and still at column 4, row 7 or 8
                // within 500 ms is rotated.
                touchState.heldPiece.rotate(true, true);
                touchState.screenPosition = org.cocos2d.j.c.c(touchState.heldPiece.col, touchState.heldPiece.row);
                currentLevel.updateHints(false);
                moveFlag = true;
            } else {
                moveFlag = false;
            }
            secondTracked = false;
        } else {
            secondTracked = true;
            moveFlag = false;
        }

        if (event.getPointerCount() >= 2) {
            pickF = touchState.secondPiece;
            if (pickF != null) {
                pickF.startTime = System.currentTimeMillis();
            }
        }

        // A second finger lifted within 500 ms of holdStartTime and within 25 of lastPosition sets
        // isSwiping, and the next update rotates the held piece.
        if ((touchState.heldPiece != null) && touchState.heldPiece.highlighted && secondLifted
                && (pickF.startTime - touchState.holdStartTime) < 500.0f) {
            org.cocos2d.j.c second = org.cocos2d.j.c.c(event.getX(1), event.getY(1));
            if (org.cocos2d.j.c.d(org.cocos2d.nodes.c.h().a(second), touchState.lastPosition) < 25) {
                touchState.isSwiping = true;
                moveFlag = true;
            }
        }

        // Dropping a lifted second or third track also resets dragStartValue to the sentinel, so
        // update stops zooming.
        if (touchState.secondPiece == pickF) {
            touchState.dragStartValue = -111111;
            touchState.secondPiece = null;
        } else if (touchState.thirdPiece == pickF) {
            touchState.dragStartValue = -111111;
            touchState.thirdPiece = null;
        }

        // double tap with a long swipe arranges the pieces
        if (!piecePicker.transitioning && (touchState.secondPiece == null)
                && (touchState.offsetX > GameConfig.screenHeight / 7.0) && !touchState.isMoving
                && (touchState.heldPiece == null) && (pickF.hits == 2)) {
            PieceB.arrangePieces(false, true);
            piecePickerOpen = false;
        }

        // Drops the held piece unless the second track was the one lifted. It plays a click
        // (except for a rotation, when muted, or when levelComplete is set), moves the piece to
        // screenPosition when lastTouchTime is under 100 ms ago, restores the blocks to 255,
        // recolors the piece idle and checks for completion.
        if (!secondTracked) {
            if (touchState.heldPiece != null) {
                if (!GameConfig.levelComplete && !GameConfig.soundMuted && !moveFlag) {
                    org.cocos2d.h.a.a().b(GameActivity.getContext(), R.raw.soundeffect_click2);
                }

                if ((System.currentTimeMillis() - touchState.lastTouchTime) < 100) {
                    touchState.heldPiece.moveTo((int) touchState.screenPosition.a, (int) touchState.screenPosition.b);
                    touchState.isReleased = true;
                    currentLevel.updateHints(true);
                }

                touchState.heldPiece.resetTint();
                touchState.heldPiece.highlighted = false;

                for (CCNode node : (List<CCNode>) touchState.heldPiece.getContainer().H()) {
                    ((org.cocos2d.nodes.e) node).a(255);
                }
            }

            if (touchState.heldPiece != null) {
                touchState.heldPiece.recolor(PieceB.MODE_IDLE);
            }

            if (!GameConfig.levelComplete) {
                if (touchState.heldPiece != null) {
                    currentLevel.checkComplete();
                }
            }

            touchState.isMoving = false;
            touchState.heldPiece = null;
        }

        // When pointer 0 was lifted from two fingers, the second track becomes the first at
        // pointer index 0. With one finger the first track is cleared.
        if (pieceResetFlag) {
            if (event.getPointerCount() == 2) {
                touchState.firstPiece = touchState.secondPiece;
                if (touchState.firstPiece != null) {
                    touchState.firstPiece.pointerIndex = 0;
                }
            } else {
                touchState.firstPiece = null;
            }
        }

        if (event.getPointerCount() == 1) {
            touchState.isDragging = false;
            touchState.secondPiece = null;
        }

        if ((touchState.firstPiece == null) && (touchState.secondPiece == null)) {
            touchState.isDragging = false;
            touchState.offsetX = 0;
        }

        // Every lift ends with the zoom sentinel and touchConsumed cleared, so no zoom or consumed
        // state carries into the next touch.
        touchState.lastValidPosition = null;
        touchState.dragStartValue = -111111;

        touchConsumed = false;
        return true;
    }

    /**
     * Reached by name from the win effects through CCCallFunc.
     */
    public void changePieceBlocksToWin() {
        PieceB.applyAlphaAll();
    }

    /**
     * The quit dialog's "No" action, reached by name. It closes the options through toggleOptions,
     * which is subject to that method's 0.25-second debounce.
     */
    public void closeQuitDialog() {
        quitDialogOpen = false;
        toggleOptions();
    }

    /**
     * Clears the per-level win flags and restarts the play clock. scoreAdded is static, so
     * clearing it here also re-enables awardScore and saveGame's slot.
     */
    public final void resetTimers() {
        GameConfig.totalTime = System.currentTimeMillis();
        GameConfig.lastTapTime = System.currentTimeMillis();
        winEffectDone = false;
        hintShown = false;
        this.wonSequenceFinished = false;
        scoreAdded = false;
        GameConfig.lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Builds one emitter per block of every piece, aimed from the block toward the robot's head,
     * for the eating effect. headPos uses a fixed value on large screens and the head sprite
     * elsewhere. effectStartTime is set to the moment of building.
     */
    public void endEffectEatPart() {
        effectSprites = new ArrayList<org.cocos2d.f.h>();
        float cellSize = currentLevel.getCellSize();
        float particleSize = currentLevel.getScale() * cellSize;

        // particles fly towards the robot's head
        org.cocos2d.j.c headPos = org.cocos2d.j.c.b(GameConfig.largeScreen ? org.cocos2d.j.c.c(5, 190) : this.robot.headSprite.L(),
                this.robot.B());

        org.cocos2d.j.j curColor0 = new org.cocos2d.j.j(0.25f, 0.25f, 0.25f, 0.25f);
        org.cocos2d.j.j curColor = new org.cocos2d.j.j(0.2f, 0.2f, 0.2f, 0.2f);

        float globalSpritePosChangeMax = 0.25f * (this.robot.headSprite.A().a * this.robot.headSprite.y());

        for (int j = 0; j < PieceB.pieces.length; j++) {
            PieceB piece = PieceB.pieces[j];
            org.cocos2d.nodes.e blockInfo = (org.cocos2d.nodes.e) piece.container.H().get(0);
            org.cocos2d.j.j startColor = new org.cocos2d.j.j(blockInfo.t().j / 255.0f, blockInfo.t().k / 255.0f, blockInfo.t().l / 255.0f, 1.0f);
            for (CCNode node : (List<CCNode>) piece.container.H()) {
                org.cocos2d.nodes.e block = (org.cocos2d.nodes.e) node;
                org.cocos2d.f.h tempEmmiter = new org.cocos2d.f.h(3);
                tempEmmiter.a(PieceB.normalTexture);
                tempEmmiter.r(1.25f);
                tempEmmiter.g();
                tempEmmiter.b(org.cocos2d.j.c.b());
                tempEmmiter.q(0.0f);
                tempEmmiter.o(-60f);
                tempEmmiter.k();
                tempEmmiter.n(0.0f);
                tempEmmiter.j();
                tempEmmiter.d(block.B());
                tempEmmiter.a(org.cocos2d.j.c.b());

                // 57.29578 converts radians to degrees. A block with equal positive offsets on
                // both axes gives atan(1) = 45°, so 270 − 45 = 225 is passed. With the offsets
                // opposite in sign, −45° gives 270 + 45 − 180 = 135.
                float zSum = (float) Math.atan((block.B().a - headPos.a) / (block.B().b - headPos.b)) * 57.29578f;
                if (zSum < 0) {
                    tempEmmiter.j(270 - zSum - 180);
                } else {
                    tempEmmiter.j(270 - zSum);
                }
                tempEmmiter.k(0.0f);

                // distance is the straight-line length from the head to the block, for example
                // sqrt(30² + 40²) = 50, and it is divided by the emitter's l() for the p value.
                org.cocos2d.j.c toBlock = org.cocos2d.j.c.c(block.B().a - headPos.a, block.B().b - headPos.b);
                float radial = (toBlock.b * toBlock.b) + (toBlock.a * toBlock.a);
                float distance = (float) Math.sqrt(radial);

                tempEmmiter.s(0.75f);
                tempEmmiter.l(0.0f);
                tempEmmiter.p(distance / tempEmmiter.l());
                tempEmmiter.b();
                tempEmmiter.c();
                tempEmmiter.d();
                tempEmmiter.i(2000.0f);

                tempEmmiter.a(startColor);
                tempEmmiter.b(curColor0);
                tempEmmiter.c(startColor);
                tempEmmiter.d(curColor);
                tempEmmiter.b(particleSize);
                tempEmmiter.g(0.0f);
                tempEmmiter.h(globalSpritePosChangeMax);
                tempEmmiter.m(tempEmmiter.f() / tempEmmiter.l());
                tempEmmiter.a(false);
                // effectDuration keeps the emitter's l() cut to an int. Each new emitter
                // overwrites it, so the last one wins.
                effectDuration = (int) tempEmmiter.l();
                if (org.cocos2d.j.c.a(tempEmmiter.e(), org.cocos2d.j.c.b())) {
                    tempEmmiter.d(block.B());
                }
                a(tempEmmiter, 99);
                effectSprites.add(tempEmmiter);
            }
        }

        effectStartTime = elapsedTime;
    }

    /**
     * Builds the firework particles and tints every block toward gridColor over 2.0. Only the
     * first numOfBlocks blocks of each piece emit.
     */
    public void fireWorkEndEffect() {
        // The speeds are given for a 320-wide screen and scaled. With screenWidth 480 they become
        // 525 and 75.
        float speed = GameConfig.screenWidth / 320.0f * 350.0f;
        float speedVariance = GameConfig.screenWidth / 320.0f * 50.0f;

        effectSprites = new ArrayList<org.cocos2d.f.h>();
        float cellSize = currentLevel.getCellSize();
        float particleSize = currentLevel.getScale() * cellSize;

        float globalSpritePosChangeMax = GameConfig.screenHeight / 9f;

        // spread about 35 emitters over all pieces
        int numOfBlocks = (int) (35.0f / PieceB.pieces.length + 0.5);
        if (numOfBlocks <= 0) {
            numOfBlocks = 1;
        }

        for (int j = 0; j < PieceB.pieces.length; j++) {
            PieceB piece = PieceB.pieces[j];
            int count = 0;
            org.cocos2d.nodes.e blockInfo = (org.cocos2d.nodes.e) piece.container.H().get(0);

            org.cocos2d.j.j color = new org.cocos2d.j.j(blockInfo.t().j / 255.0f, blockInfo.t().k / 255.0f, blockInfo.t().l / 255.0f, 1.0f);

            piece.container.a(PieceB.normalTexture);
            for (CCNode node : (List<CCNode>) piece.container.H()) {
                org.cocos2d.nodes.e block = (org.cocos2d.nodes.e) node;

                block.a(org.cocos2d.actions.c.o.a(2.0f, org.cocos2d.j.h.a(GameConfig.gridColor.j, GameConfig.gridColor.k, GameConfig.gridColor.l)));

                if (count < numOfBlocks) {
                    org.cocos2d.f.h tempEmmiter = new org.cocos2d.f.h(7);
                    tempEmmiter.a(PieceB.normalTexture);
                    tempEmmiter.r(1.0f);
                    tempEmmiter.g();
                    tempEmmiter.b(org.cocos2d.j.c.c(-1, -250));
                    tempEmmiter.p(speed);
                    tempEmmiter.q(speedVariance);
                    tempEmmiter.o(-120f);
                    tempEmmiter.k();
                    tempEmmiter.n(10.0f);
                    tempEmmiter.j();
                    tempEmmiter.d(block.B());
                    tempEmmiter.a(org.cocos2d.j.c.b());
                    tempEmmiter.j(90.0f);
                    tempEmmiter.k(40.0f);
                    tempEmmiter.s(3.0f);
                    tempEmmiter.l(0.25f);
                    tempEmmiter.b();
                    tempEmmiter.c();
                    tempEmmiter.d();
                    tempEmmiter.i(100.0f);

                    tempEmmiter.a(color);
                    tempEmmiter.b(new org.cocos2d.j.j(0.25f, 0.25f, 0.25f, 0.25f));
                    tempEmmiter.c(color);
                    tempEmmiter.d(new org.cocos2d.j.j(0.2f, 0.2f, 0.2f, 0.25f));
                    tempEmmiter.b(particleSize);
                    tempEmmiter.g(0.0f);
                    tempEmmiter.h(globalSpritePosChangeMax);
                    tempEmmiter.m(tempEmmiter.f() / tempEmmiter.l());
                    tempEmmiter.a(false);
                    effectDuration = (int) tempEmmiter.l();
                    if (org.cocos2d.j.c.a(tempEmmiter.e(), org.cocos2d.j.c.b())) {
                        tempEmmiter.d(block.B());
                    }
                    effectSprites.add(tempEmmiter);
                    a(tempEmmiter, 99);
                    count++;
                }
            }
        }

        effectStartTime = elapsedTime;
    }

    /**
     * Adds the time from the level start to the last unsolved update to playTime, the same step
     * awardScore begins with.
     */
    public final void accumulateTime() {
        GameConfig.playTime += (lastUpdateTime - GameConfig.totalTime);
    }

    @Override
    public final void h() {
        super.h();
        ap = false;
        v();
    }

    /**
     * Builds the particles for effect types 0 and 1. The count test runs before each block and
     * breaks only when count exceeds maxBlocks, so each piece gets up to maxBlocks + 1 emitters. 7
     * pieces give maxBlocks 5 and up to 6 emitters each.
     */
    public void magicEndEffect() {
        int maxBlocks = (int) (35.0 / PieceB.getPieces().length + 0.5);
        effectSprites = new ArrayList<org.cocos2d.f.h>();
        float cellSize = currentLevel.getCellSize();
        float particleSize = currentLevel.getScale() * cellSize;
        float spread = GameConfig.screenHeight / 9.0f;
        org.cocos2d.j.j curColor0 = new org.cocos2d.j.j(0.25f, 0.25f, 0.25f, 0.25f);
        org.cocos2d.j.j endColor = new org.cocos2d.j.j(0.5f, 0.5f, 0.5f, 0.0f);
        for (int j = 0; j < PieceB.pieces.length; j++) {
            PieceB piece = PieceB.pieces[j];
            int count = 0;
            org.cocos2d.nodes.e blockInfo = (org.cocos2d.nodes.e) piece.container.H().get(0);
            org.cocos2d.j.j startColor = new org.cocos2d.j.j(blockInfo.t().j / 255.0f, blockInfo.t().k / 255.0f, blockInfo.t().l / 255.0f, 1.0f);
            org.cocos2d.j.j fadeColor = new org.cocos2d.j.j(blockInfo.t().j / 255.0f, blockInfo.t().k / 255.0f, blockInfo.t().l / 255.0f, 0.2f);
            for (CCNode node : (List<CCNode>) piece.container.H()) {
                org.cocos2d.nodes.e block = (org.cocos2d.nodes.e) node;
                if (count > maxBlocks) {
                    break;
                }
                org.cocos2d.f.h tempEmmiter = new org.cocos2d.f.h(15);
                // Emitters are added in piece order and block order, and each is passed its
                // piece's pieceId. positionBlocks depends on this grouping.
                effectSprites.add(tempEmmiter);
                tempEmmiter.b(piece.pieceId);
                tempEmmiter.a(PieceB.normalTexture);
                tempEmmiter.r(1.0f);
                tempEmmiter.g();
                tempEmmiter.b(org.cocos2d.j.c.b());
                tempEmmiter.p(160.0f);
                tempEmmiter.q(20.0f);
                tempEmmiter.o(-120.0f);
                tempEmmiter.k();
                tempEmmiter.n(30.0f);
                tempEmmiter.j();
                tempEmmiter.d(block.B());
                tempEmmiter.a(org.cocos2d.j.c.b());
                tempEmmiter.j(90.0f);
                tempEmmiter.k(360.0f);
                tempEmmiter.s(1.0f);
                tempEmmiter.l(1.0f);
                tempEmmiter.b();
                tempEmmiter.c();
                tempEmmiter.d();
                tempEmmiter.i(2000.0f);
                tempEmmiter.a(startColor);
                tempEmmiter.b(curColor0);
                tempEmmiter.c(fadeColor);
                tempEmmiter.d(endColor);
                tempEmmiter.b(particleSize);
                tempEmmiter.g(0.0f);
                tempEmmiter.h(spread);
                tempEmmiter.m(tempEmmiter.f() / tempEmmiter.l());
                tempEmmiter.a(false);
                effectDuration = tempEmmiter.l();
                a(tempEmmiter, 99);
                count++;
            }
        }
        effectStartTime = elapsedTime;
    }

    /**
     * For effect types 0 and 4 it walks effectSprites in order, restarting the block counter
     * whenever F() changes, and puts each emitter at the matching block of PieceB.pieces[F()]. The
     * third emitter of a group goes to block 2. Emitters with a negative F() are skipped.
     */
    public void positionBlocks() {
        if ((effectType == 0) || (effectType == 4)) {
            int currentBlock = 0;
            int blockNum = 0;

            for (int i = 0; i < effectSprites.size(); i++) {
                org.cocos2d.f.h particle = effectSprites.get(i);
                if (particle.F() >= 0) {
                    if (particle.F() != blockNum) {
                        blockNum = particle.F();
                        currentBlock = 0;
                    }

                    particle.d(((CCNode) PieceB.pieces[blockNum].container.H().get(currentBlock)).B());
                    currentBlock++;
                }
            }
        } else if ((effectType == 1) || (effectType == 2)) {
        } else if (effectType == 3) {
        } else if (effectType == 5) {
        }
    }

    /**
     * Reached by name as the quit dialog's "Yes" action. It calls the director's l() and then
     * finishes the activity.
     */
    public void quit() {
        org.cocos2d.nodes.c.h().l();
        GameActivity.instance.finish();
    }

    /**
     * Reloads the fonts and textures and rebuilds the pieces and level, keeping the board where it
     * was. dragStartValue becomes the board node's y() + 0.01 with isDragging on, so update zooms
     * once and, because texturesReloaded is now set, resets the sentinel and nudges the board into
     * place.
     */
    public final void reloadTextures() {
        org.cocos2d.j.c boardPos = currentLevel.getBoardNode().B();
        org.cocos2d.nodes.i.a().c();
        org.cocos2d.nodes.i.a().a("cour_bold_outline_24_0.png");
        if (GameConfig.largeScreen) {
            org.cocos2d.nodes.i.a().a("cour_bold_outline_48_0.png");
        } else {
            org.cocos2d.nodes.i.a().a("cour_bold_outline_28_0.png");
        }
        background.b(org.cocos2d.nodes.i.a().a("GamePlayBackground7.png"));
        optionsButton.b(org.cocos2d.nodes.i.a().a("gamescene_options_button2.png"));
        playerButton.b(org.cocos2d.nodes.i.a().a("gamescene_pplayer_button2.png"));
        a(currentLevel.boardNode, true);
        PieceB.rebuildTextures();
        currentLevel.reloadTextures();
        currentLevel.getBoardNode().d(boardPos);
        touchState.dragStartValue = currentLevel.getBoardNode().y() + 0.01f;
        touchState.pinchStartScale = currentLevel.getBoardNode().y();
        touchState.currentPosition = currentLevel.getBoardNode().B();
        currentLevel.setBoardPosition(boardPos.a, boardPos.b, true);
        touchState.isDragging = true;
        texturesReloaded = true;
        if (optionsOpen) {
            toggleOptions();
        }
        System.gc();
    }

    @Override
    public final void s() {
        super.s();
    }

    /**
     * Reached by name from sparkleBlocks after its 2 action. update then calls awardScore.
     */
    public void setWonSequenceFinished() {
        wonSequenceFinished = true;
    }

    /**
     * Hint label sprites whose E() is null are passed with 10, and sharing is enabled.
     */
    public void showNumHints() {
        for (Cell cell : (ArrayList<Cell>) currentLevel.getHintLabels()) {
            if (cell.sprite != null) {
                if (cell.sprite.E() == null) {
                    a(cell.sprite, 10);
                }
            }
        }

        GameConfig.shareEnabled = true;
    }

    /**
     * The final step of every win effect, reached by name. It speaks the stored win line, queues a
     * level-specific line for 2 later, marks the sequence finished after 2 and opens the options
     * layer in mode 1. optionsOpen being true then stops update's piece and board handling.
     */
    public void sparkleBlocks() {
        a(background, true);
        this.robot.speakStored();

        // Without resourcesLoaded the line is picked by rowCount and level name. Otherwise it is
        // picked by chapter, row and name. A level with no match stores the empty string.
        if (!GameConfig.resourcesLoaded) {
            String str = "";
            if (GameConfig.rowCount == 0) {
                if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("Dove")) {
                    str = "Peace!";
                } else if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("Level 1")) {
                    str = "Easy huh!";
                }
            } else if (GameConfig.rowCount == 1) {
                if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("Rotated")) {
                    str = "The starter pack is a good place to get used to rotating pieces, and getting to grips with the number hints!";
                } else if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("On Switch")) {
                    str = "Oi, don't press that!";
                } else if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("Robot Torso")) {
                    str = "Hmm are you trying to make a clone!?";
                } else if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("Robot Chip")) {
                    str = "11111111001001\n0111000110111!";
                }
            } else if (GameConfig.rowCount == 2) {
                if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("Rocket")) {
                    str = "One day I'd like to fly in a rocket!";
                } else if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("Ghost")) {
                    str = "Boo!....";
                }
            } else if (GameConfig.rowCount == 3) {
                if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("Skull")) {
                    str = "Jeez, you're getting the hang of this! The numbers are useful now huh?";
                } else if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("Light Bulb")) {
                    str = "Eureka! Like a challenge huh? Try the Shapes pack... that should keep you busy";
                }
            }
            robot.storeSpeech(str, 6f, org.cocos2d.j.h.a(50, 200, 255), 1);

            CCCallFunc demoStart = CCCallFunc.a(this.robot, "speakStored");
            org.cocos2d.actions.c.b delay2 = org.cocos2d.actions.c.b.c(2f);
            this.robot.a(org.cocos2d.actions.c.n.a(delay2, demoStart));
        } else {
            String str = "";
            if (GameConfig.chapter == 2) {
                if (GameConfig.rowCount == 0) {
                    if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("London")) {
                        str = "Laandaan town is my home!";
                    } else if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("Wales")) {
                        str = "Why not zoom in and use the piece picker on this pack!";
                    }
                } else if (GameConfig.rowCount == 1) {
                    if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("Z")) {
                        str = "Zzz. Thought you'd never make it, well done.";
                    }
                } else if (GameConfig.rowCount == 2) {
                    if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("Buscuit")) {
                        str = "That's my favourite food. Nicer than these tiles for sure.";
                    } else if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("Pumpkin")) {
                        str = "Pretty hard pack huh? Good job";
                    }
                } else if (GameConfig.rowCount == 3) {
                    if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("Portrait")) {
                        str = "Hmm, maybe I need to go back to the drawing board. Well done!!";
                    } else if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("Robot Cyan")) {
                        str = "That was an easy one ey? Thought you could do with a break!";
                    }
                }
            } else if (GameConfig.chapter == 1) {
                if (GameConfig.rowCount == 0) {
                    if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("Lion")) {
                        str = "Roar!! Maybe you'll become king of the puzzle jungle";
                    }
                } else if (GameConfig.rowCount == 1) {
                    if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("Square")) {
                        str = "Ahhh, my most played level";
                    }
                } else if (GameConfig.rowCount == 2) {
                    if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("Spanner")) {
                        str = "Some people think I have a screw loose. I won't argue with that!";
                    }
                } else if (GameConfig.rowCount == 3) {
                    if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("Shapes 1")) {
                        str = "Hmm... ok... you win!!";
                    } else if (GameConfig.currentLevelInfo.imageName.equalsIgnoreCase("Love")) {
                        str = "<3 you too";
                    }
                }
            }
            robot.storeSpeech(str, 6f, org.cocos2d.j.h.a(50, 200, 255), 1);

            CCCallFunc demoStart = CCCallFunc.a(this.robot, "speakStored");
            org.cocos2d.actions.c.b delay2 = org.cocos2d.actions.c.b.c(2f);
            this.robot.a(org.cocos2d.actions.c.n.a(delay2, demoStart));
        }

        CCCallFunc complete = CCCallFunc.a(this, "setWonSequenceFinished");
        a(org.cocos2d.actions.c.n.a(org.cocos2d.actions.c.b.c(2f), complete));

        org.cocos2d.nodes.c.h().a(1.0f / GameConfig.hudSpacingLarge);
        optionsOpen = true;
        OptionsLayer.create(currentScene, 1);
        currentScene.a(GameConfig.optionsLayer, 40);
    }

    /**
     * Passes every emitter in effectSprites with 99. The list must not be null.
     */
    public void startEffect() {
        for (org.cocos2d.f.h sprite : effectSprites) {
            a(sprite, 99);
        }
    }

    /**
     * Sets up the tint effect. Each block is given d(0.5), a 0.0 tint to black and c(0.0), then a
     * delay of its distance from the board centre divided by 100, then a 2.0 tint to gridColor. A
     * block 250 from the centre waits 2.5 seconds.
     */
    public void tintEndEffect() {
        org.cocos2d.j.c center = org.cocos2d.j.c.c(currentLevel.getBoardNode().B().a + currentLevel.getLevelWidth() / 2.0f * currentLevel.getScaledCellSize(), currentLevel.getBoardNode().B().b + currentLevel.getLevelHeight() / 2.0f * currentLevel.getScaledCellSize());

        effectSprites = new ArrayList<org.cocos2d.f.h>();

        for (int index = 0; index < PieceB.pieces.length; index++) {
            PieceB piece = PieceB.pieces[index];
            piece.container.a(PieceB.normalTexture);

            for (CCNode node : (List<CCNode>) piece.container.H()) {
                org.cocos2d.nodes.e block = (org.cocos2d.nodes.e) node;
                // blocks further from the center change later
                org.cocos2d.actions.c.b delay = org.cocos2d.actions.c.b.c(org.cocos2d.j.c.d(block.B(), center) / 100.0f);
                org.cocos2d.actions.c.o tint = org.cocos2d.actions.c.o.a(2.0f, org.cocos2d.j.h.a(GameConfig.gridColor.j, GameConfig.gridColor.k, GameConfig.gridColor.l));

                block.a(org.cocos2d.actions.c.n.a(org.cocos2d.actions.c.d.c(0.5f),
                        org.cocos2d.actions.c.o.a(0.0f, org.cocos2d.j.h.a(0, 0, 0)), org.cocos2d.actions.c.c.c(0.0f),
                        delay, tint));
            }
        }
    }

    /**
     * The scheduled game step, every 0.05 seconds. It advances time, autosaves, awards the score
     * once the win is finished, applies hint requests, and then, outside the options, applies
     * swipe rotation, zoom, pan and the held-piece move from touchState in that order.
     */
    public void update(float ft) {
        currentTime = System.currentTimeMillis();
        if (paused || (touchState == null) || !gameRunning) {
            return;
        }

        if (!currentLevel.solved) {
            lastUpdateTime = currentTime;
        }

        if (currentLevel.boardNode != null) {
            // The board node is passed back with -1 whenever its E() is null.
            if (currentLevel.boardNode.E() == null) {
                a(currentLevel.boardNode, -1);
            }
        }

        long now = System.currentTimeMillis();
        elapsedTime += (now - lastFrameTime) / 1000.0f;
        lastFrameTime = now;

        // autosave every three minutes
        if (this.lastSaveTime > GameConfig.lastUpdateTime) {
            if ((this.currentTime - this.lastSaveTime) > (3 * 60 * 1000)) {
                this.lastSaveTime = this.currentTime;
                saveGame();
            }
        } else {
            if ((this.currentTime - GameConfig.lastUpdateTime) > (3 * 60 * 1000)) {
                this.lastSaveTime = this.currentTime;
                saveGame();
            }
        }

        if (wonSequenceFinished && !inProgress && !scoreAdded) {
            awardScore();
        }

        if (hintsPending) {
            if (GameConfig.hintGridShown) {
                for (Cell cell : (ArrayList<Cell>) currentLevel.getHintLabels()) {
                    if (cell.sprite != null) {
                        a(cell.sprite, false);
                    }
                }

                GameConfig.shareEnabled = false;
            } else {
                showNumHints();
                currentLevel.updateHints(true);
            }

            hintsPending = false;
        }

        if (!optionsOpen) {
            if (touchState.isSwiping) {
                // A swipe with no held piece is dropped, and this update skips the zoom, pan and
                // move steps below.
                if (touchState.heldPiece == null) {
                    touchState.isSwiping = false;
                    return;
                }

                touchState.heldPiece.rotate(true, true);
                touchState.screenPosition = org.cocos2d.j.c.c(touchState.heldPiece.col, touchState.heldPiece.row);
                currentLevel.updateHints(false);
                touchState.isSwiping = false;
            }

            if (!currentLevel.solved) {
                if (touchState.isDragging && !currentLevel.solved) {
                    // Zoom runs only while dragStartValue is above the -10000 sentinel. Pieces are
                    // frozen during zoomBy and refreshBuffers.
                    if (touchState.dragStartValue > -10000) {
                        PieceB.frozen = true;
                        currentLevel.zoomBy(touchState.dragStartValue);
                        touchState.boardPosition = currentLevel.getBoardNode().B();

                        currentLevel.refreshBuffers();

                        PieceB.frozen = false;

                        if (texturesReloaded) {
                            touchState.dragStartValue = -111111;
                            touchState.boardPosition = org.cocos2d.j.c.c(currentLevel.getBoardNode().B().a + 1, currentLevel.getBoardNode().B().b);
                        }
                    }
                }

                if (!touchState.isDragging && !currentLevel.solved) {
                    // The pan is applied only when boardPosition differs from the board node's
                    // position. PieceB.hidden is on while setBoardPosition and refreshBuffers run.
                    if ((touchState.boardPosition.a != currentLevel.getBoardNode().B().a)
                            || (touchState.boardPosition.b != currentLevel.getBoardNode().B().b)) {
                        PieceB.hidden = true;
                        currentLevel.setBoardPosition(touchState.boardPosition.a, touchState.boardPosition.b, false);
                        // The clamped position is kept, as after a zoom, so a board at its limit is
                        // not placed again (pulling every piece back onto it) on every update.
                        touchState.boardPosition = currentLevel.getBoardNode().B();
                        // background scrolls at a fifth of the board speed
                        this.scrollPosition.b(GameConfig.centerY + (currentLevel.getBoardNode().B().a - currentLevel.boardOffset.a) / 5.0f, GameConfig.centerX + (currentLevel.getBoardNode().B().b - currentLevel.boardOffset.b) / 5.0f);
                        this.background.d(this.scrollPosition);

                        currentLevel.refreshBuffers();
                        PieceB.hidden = false;
                    }
                }

                if (touchState.isMoving && !currentLevel.solved) {
                    // Only a real restPosition written by the move handler (first coordinate above
                    // -1) moves the piece. A successful pickAt sets isReleased, which fixes
                    // lastFrameTime in the move handler and starts the lift ramp.
                    if (touchState.restPosition.a > -1) {
                        if (touchState.heldPiece.pickAt(touchState.restPosition.a, touchState.restPosition.b)) {
                            if (!GameConfig.soundMuted && GameConfig.levelComplete) {
                                org.cocos2d.h.a.a().b(GameActivity.getContext(), R.raw.soundeffect_click2);
                            }

                            touchState.isReleased = true;
                            currentLevel.updateHints(false);
                        }
                    }
                }

                // A pending redraw is handled by calling getBoardNode, and the flag is cleared.
                if (currentLevel.needsRedraw) {
                    currentLevel.getBoardNode();
                    currentLevel.needsRedraw = false;
                }
            }
        }
    }
}
