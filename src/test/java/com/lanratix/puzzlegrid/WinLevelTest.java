/*
 * Robolectric tests that win a level by dragging each piece to its origin cell, then check the win
 * labels, the saved preference values and where a tap at (432, 294) on the Next Level button
 * leads. Each test keeps its driver in game so that leave() can shut the controller down
 * afterwards. The assertions read static state (GameConfig, HelloWorld.currentLevel,
 * PieceB.pieces) that the level started by PlayLevelTest.startLevel sets up.
 */
package com.lanratix.puzzlegrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.Arrays;

import org.cocos2d.nodes.CCNode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Winning a shipped level: the win sequence, the progress saved, and the Next Level button. */
@RunWith(RobolectricTestRunner.class)
public class WinLevelTest {
    GameDriver game;

    /**
     * Runs after each test, even one whose assertions failed; if startLevel threw before game was
     * set, game is null and this throws as well.
     */
    @After
    public void leave() {
        game.controller.pause().stop().destroy();
    }

    @Test
    public void placingEveryPieceWinsSavesTheResultAndNextLevelLoadsTheNext() {
        game = PlayLevelTest.startLevel(50, 75, 265); // E01
        // Checked before the win so that the unlock asserted further down is shown to come from
        // this win.
        assertTrue(((LevelInfo) GameConfig.levels.get(3)).locked); // E04 waits behind three unplayed levels
        // Only pieces 0 and 1 are dragged; the win labels asserted next show that these two
        // placements complete the level.
        for (int id = 0; id < 2; id++) {
            PieceB piece = PlayLevelTest.piece(id);
            PlayLevelTest.dragPiece(game, piece, piece.originCol, piece.originRow);
        }
        game.idle(1000);
        assertTrue(GameDriver.labels().contains("INCREDIBLE!!!"));
        // The button's x position must match the x of the Next Level tap further down, within 0.5.
        assertEquals(432, GameDriver.sprites("gamescene_options_NextLevel.png").get(0).B().a, 0.5f);
        // Lets the rest of the win sequence finish before the score labels and block colours are
        // read.
        game.idle(7000);
        assertTrue(GameDriver.labels().containsAll(Arrays.asList("Score: 300", "Total Score: 300")));
        for (PieceB piece : PieceB.pieces) { // every effect ends with the pieces in the grid colour
            for (Object block : piece.container.H()) {
                org.cocos2d.j.h colour = ((org.cocos2d.nodes.e) block).t();
                assertEquals(Arrays.asList(GameConfig.gridColor.j, GameConfig.gridColor.k, GameConfig.gridColor.l),
                        Arrays.asList(colour.j, colour.k, colour.l));
            }
        }

        SharedPreferences prefs = game.activity.getSharedPreferences("puzzlegrid", 0);
        // Each value is read with the default 0, so a key that was never written fails the check.
        assertEquals(3, prefs.getInt("pData.progressArr0", 0));
        assertEquals(300, prefs.getInt("pData.sv_scoreTotal", 0));
        assertEquals(1, prefs.getInt("pData.sv_totalLevelsCompletedIncRepeats", 0));
        assertFalse(((LevelInfo) GameConfig.levels.get(3)).locked);

        // Waits 3000 ms so the next level has loaded before its file name and labels are checked.
        game.tap(432, 294).idle(3000); // Next Level
        assertEquals("E02.xml", GameConfig.currentLevelInfo.fileName);
        assertFalse(HelloWorld.currentLevel.isComplete());
        // The exact list of labels after loading, in order, so any leftover label from the won
        // level fails this check.
        assertEquals(Arrays.asList("2", "2", "1", "2", "1"), GameDriver.labels());
    }

    @Test
    public void afterTheLastLevelOfAPackNextLevelOpensTheLevelPage() {
        game = PlayLevelTest.startLevel(149, 295, 265); // M03, the last of Medium
        for (PieceB piece : PieceB.pieces) {
            // Taps the first block at most three times and stops as soon as rotation is 0; each
            // tap gets 600 ms to finish turning.
            for (int k = 0; k < 3 && piece.rotation != 0; k++) { // turn it as the level wants it
                CCNode first = (CCNode) piece.container.H().get(0);
                game.tap(first.B().a, first.B().b).idle(600);
            }
            PlayLevelTest.dragPiece(game, piece, piece.originCol, piece.originRow);
        }
        game.idle(8000);
        assertTrue(HelloWorld.currentLevel.isComplete());

        // The same tap as in the first test, but after the last level of the pack it must open the
        // level select scene rather than another level.
        game.tap(432, 294).idle(3000);
        assertTrue(GameDriver.scene().H().get(0) instanceof LevelSelectScene);
        assertEquals("M03.xml", ChooseLevelTest.buttonAt(295, 265));
        assertEquals(3, game.activity.getSharedPreferences("puzzlegrid", 0).getInt("pData.progressArr16", 0));
    }
}
