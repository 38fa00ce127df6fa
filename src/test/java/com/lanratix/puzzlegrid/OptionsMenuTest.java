/*
 * These tests drive one game each through GameDriver by tapping fixed screen points and letting
 * the clock run with idle. They then check the scene's labels and sprites, the pieces' fields and
 * the saved preferences. Each test reaches the first level through playFirstLevel, which stores
 * the driver in d; closeGame reads d, so every test must call playFirstLevel before anything else.
 * The menu is opened with openOptions, and optionsShown tells whether it is up. The piece helpers
 * read PieceB's static list, so they mean something only while a level is loaded.
 */
package com.lanratix.puzzlegrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The options menu in a game, the robot's hints, the help pages and the back key (J11-J13, J20). */
@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {
    /**
     * Set only by playFirstLevel and read by closeGame.
     */
    private GameDriver d;

    /** Ends the activity, and with it the game's scene, before the next test starts another. */
    @After
    public void closeGame() {
        // Pause, stop and destroy run in that order, taking the activity down its lifecycle.
        d.controller.pause().stop().destroy();
    }

    /** From the title: Play, the first pack, the first level. */
    GameDriver playFirstLevel() {
        // (240, 210) is Play and (50, 270) the first pack tile, each followed by two seconds for
        // the next screen to come up.
        d = GameDriver.launch();
        d.tap(240, 210).idle(2000).tap(50, 270).idle(2000);
        // The level button gets separate down and up events 100 ms apart, then three seconds for
        // the level to load.
        d.down(75, 265).idle(100).up(75, 265).idle(3000);
        // HelloWorld as the first entry of the scene's H() list marks the level as loaded.
        assertTrue(GameDriver.scene().H().get(0) instanceof HelloWorld);
        return d;
    }

    /** Opens the options with their button and waits until they take taps. */
    static GameDriver openOptions(GameDriver d) {
        // (440, 294) is the options button. The tests rely on 700 ms being enough before the menu
        // takes the next tap.
        d.tap(440, 294).idle(700);
        assertTrue(optionsShown());
        return d;
    }

    static boolean optionsShown() {
        // True as soon as any sprite named option_Resume.png is in the scene. The reduced menu
        // after a win lacks it, so there it reads false.
        return !GameDriver.sprites("option_Resume.png").isEmpty();
    }

    static String positions() {
        // Builds one string such as "0,3 locked 2,3 " from every piece's col, row and locked flag.
        // Two snapshots compared with equals then tell whether any piece moved or locked.
        StringBuilder all = new StringBuilder();
        for (PieceB piece : PieceB.getPieces()) {
            all.append(piece.col).append(',').append(piece.row).append(piece.locked ? " locked " : " ");
        }
        return all.toString();
    }

    static PieceB placedByHint() {
        for (PieceB piece : PieceB.getPieces()) {
            // A piece counts as placed by the hint when it is locked and sits on its origin column
            // and row. The first such piece is returned, or null when there is none.
            if (piece.locked && piece.col == piece.originCol && piece.row == piece.originRow) {
                return piece;
            }
        }
        return null;
    }

    static boolean onLevelPage() {
        return GameDriver.scene().H().get(0) instanceof LevelSelectScene;
    }

    @Test
    public void hintGridResumeRestartAndLeave() {
        playFirstLevel();
        openOptions(d);
        assertTrue(GameDriver.labels().contains("2"));
        // (62, 270) toggles the hint numbers. The first tap hides the "2" label, shows one
        // option_box_no.png and stores true under pzgrid.GridNums; the second tap reverses all
        // three. Each getBoolean default is the opposite of the expected value, so a missing key
        // fails the check.
        d.tap(62, 270).idle(300);
        assertFalse("hint numbers hidden", GameDriver.labels().contains("2"));
        assertEquals(1, GameDriver.sprites("option_box_no.png").size());
        assertTrue(TitleMenuTest.prefs(d).getBoolean("pzgrid.GridNums", false));
        d.tap(62, 270).idle(300);
        assertTrue(GameDriver.labels().contains("2"));
        assertEquals(1, GameDriver.sprites("option_box_yes.png").size());
        assertFalse(TitleMenuTest.prefs(d).getBoolean("pzgrid.GridNums", true));

        // (420, 270) is Resume.
        d.tap(420, 270).idle(300);
        assertFalse("resumed", optionsShown());

        // The snapshot is taken before the drag, so Restart can be checked by getting exactly this
        // string back.
        String laidOut = positions();
        d.drag(147, 25, 267, 185, 4);
        assertFalse(laidOut.equals(positions()));
        // (420, 194) opens the Restart question. (360, 136) answers yes, here and for Leave.
        openOptions(d).tap(420, 194).idle(300);
        assertTrue(GameDriver.labels().contains("Restart Level?"));
        d.tap(360, 136).idle(1500);
        assertFalse(optionsShown());
        assertEquals(laidOut, positions());

        openOptions(d).tap(420, 119).idle(300);
        assertTrue(GameDriver.labels().contains("Leave to Level Select?"));
        d.tap(360, 136).idle(2000);
        assertTrue(onLevelPage());
        // Leaving in the middle of a level stores a savedGame key.
        assertTrue(TitleMenuTest.prefs(d).contains("savedGame"));
    }

    @Test
    public void robotCountsDownThenSnapsAPieceHome() {
        openOptions(playFirstLevel());
        // (30, 40) is the robot. With the menu open it first gives a countdown of three digits
        // starting with 1, that is 100 to 199 seconds.
        d.tap(30, 40).idle(500);
        List<String> said = GameDriver.labels();
        assertTrue(said.toString(), said.stream().anyMatch(s -> s.matches("(?s)Hint available in\\s+1[0-9][0-9] seconds")));
        d.idle(2000);
        assertFalse("the countdown fades", GameDriver.labels().stream().anyMatch(s -> s.startsWith("Hint")
                && !s.equals("Hint")));
        assertEquals(null, placedByHint());

        // 180 seconds outlasts any countdown in that range. The next robot tap then closes the
        // menu and locks one piece on its origin cell.
        d.idle(180000);
        d.tap(30, 40).idle(3000);
        assertFalse(optionsShown());
        PieceB piece = placedByHint();
        assertTrue(positions(), piece != null && piece.placementValid);
    }

    @Test
    public void levelSelectAfterTheWinLeadsToTheLevelPageWithTheScore() {
        playFirstLevel();
        // Dragging pieces 0 and 1 onto their origin cells solves the first level.
        for (int id = 0; id < 2; id++) {
            PieceB piece = PlayLevelTest.piece(id);
            PlayLevelTest.dragPiece(d, piece, piece.originCol, piece.originRow);
        }
        // The level is won; the reduced menu then shows only Level Select, at the Help button's
        // place, and takes taps half a second later, before the score is in.
        for (int k = 0; k < 100 && GameDriver.sprites("option_LevelSelect.png").isEmpty(); k++) {
            // The loop polls up to 100 times every 100 ms, at most ten seconds, until the Level
            // Select sprite appears.
            d.idle(100);
        }
        d.idle(700);
        assertTrue(HelloWorld.currentLevel.solved);
        // scoreAdded still false shows that the tap below lands before the score is added.
        assertFalse(optionsShown() || HelloWorld.scoreAdded);
        d.tap(420, 45).idle(2000);
        assertTrue(onLevelPage());
        // Once the score is in, the level's progress entry, keyed by its index, is above zero.
        assertTrue(TitleMenuTest.prefs(d).getInt("pData.progressArr" + GameConfig.currentLevelInfo.index, 0) > 0);
    }

    @Test
    public void helpStepsThroughElevenPagesBothWaysAndCloses() {
        openOptions(playFirstLevel());
        // (420, 45) opens Help. (366, 51) then steps forward and (162, 51) steps back.
        d.tap(420, 45).idle(800);
        List<String> pages = new ArrayList<String>();
        for (int k = 0; k < 11; k++) {
            pages.add(GameConfig.optionsLayer.helpManager.textBox.label.getText());
            d.tap(366, 51).idle(800);
        }
        pages.add(GameConfig.optionsLayer.helpManager.textBox.label.getText());
        // Eleven forward steps visit eleven different texts and wrap around, so the twelfth
        // reading equals the first.
        assertEquals(11, new HashSet<String>(pages).size());
        assertEquals(pages.get(0), pages.get(11));
        assertTrue(pages.get(0).startsWith("Fill the grid"));
        // Stepping back from the first page wraps to the last page, then to the one before it.
        d.tap(162, 51).idle(800);
        assertEquals(pages.get(10), GameConfig.optionsLayer.helpManager.textBox.label.getText());
        d.tap(162, 51).idle(800);
        assertEquals(pages.get(9), GameConfig.optionsLayer.helpManager.textBox.label.getText());

        // (400, 265) closes Help, after which its close button sprite is fully transparent.
        d.tap(400, 265).idle(800);
        assertTrue(GameDriver.sprites("closeButton.png").get(0).getOpacity() == 0);
        d.tap(420, 270).idle(300);
        assertFalse("the menu answers again", optionsShown());
    }

    @Test
    public void backOpensOptionsThenAsksToQuit() {
        playFirstLevel();
        // The first back key opens the options, and a second asks to close the game. (120, 136)
        // answers No, which closes the options and keeps the activity running.
        d.back().idle(600);
        assertTrue(optionsShown());
        d.back();
        assertTrue(GameDriver.labels().contains("Close Puzzle Grid?"));
        d.tap(120, 136).idle(300);
        assertFalse("No closes the options", optionsShown());
        assertFalse(d.activity.isFinishing());

        // Back twice reopens the question, and (360, 136) answers Yes, which finishes the
        // activity.
        d.back().idle(600).back();
        d.tap(360, 136).idle(300);
        assertTrue(d.activity.isFinishing());
    }
}
