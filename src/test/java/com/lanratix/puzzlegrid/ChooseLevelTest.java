package com.lanratix.puzzlegrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the title screen to a level: the pack grid, a pack's level pages and their arrows, a level. */
@RunWith(RobolectricTestRunner.class)
public class ChooseLevelTest {
    /** The text of the level button standing at (x, y), or null when none stands there. */
    static String buttonAt(float x, float y) {
        for (CCNode node : GameDriver.nodes()) {
            // Positions match within one unit on each axis; the first button found wins.
            if (node instanceof TextBox && Math.abs(node.B().a - x) < 1 && Math.abs(node.B().b - y) < 1) {
                return ((TextBox) node).label.getText().trim();
            }
        }
        return null;
    }

    static CCNode layer() {
        return GameDriver.scene().H().get(0);
    }

    @Test
    public void playOpensThePacksAPackItsPagesAndAnUnlockedLevelLoads() {
        GameDriver game = GameDriver.launch();
        game.tap(240, 210).idle(1000); // Play
        assertTrue(layer() instanceof LevelSelectLayer);
        assertEquals(Arrays.asList("Loading...", "Easy", "(no rotate)", "Medium"), GameDriver.labels());
        // Checked to within half a unit.
        assertEquals(149, GameDriver.sprites("leveldiff_1.png").get(0).B().a, 0.5f);

        // With 14 levels and 12 a page, page two holds 14 - 12 = 2 levels, so its third slot stays
        // empty.
        game.tap(50, 270).idle(1000); // Easy (no rotate): 14 levels, 12 a page
        assertTrue(layer() instanceof LevelSelectScene);
        assertEquals("E01.xml", buttonAt(75, 265));
        assertEquals("E12.xml", buttonAt(405, 105));
        game.tap(340, 30).idle(1000); // next page
        assertEquals("E13.xml", buttonAt(75, 265));
        assertEquals("E14.xml", buttonAt(185, 265));
        assertNull(buttonAt(295, 265));
        game.tap(140, 30).idle(1000); // previous page
        assertEquals("E01.xml", buttonAt(75, 265));

        game.tap(75, 185).idle(1000); // E05: locked while three levels wait unplayed
        // Pressing on one button and releasing on another opens no level, so the level pages stay.
        game.down(75, 265).idle(100).up(185, 265).idle(1000); // down on E01, up on E02
        assertTrue(layer() instanceof LevelSelectScene);

        game.tap(75, 265).idle(3000);
        assertTrue(layer() instanceof HelloWorld);
        assertEquals("E01.xml", GameConfig.currentLevelInfo.fileName);
        assertEquals(Arrays.asList("1", "2", "1", "2", "2"), GameDriver.labels()); // the hint numbers
        int pieces = 0, cells = 0;
        for (CCNode node : GameDriver.nodes()) {
            if (node instanceof org.cocos2d.nodes.h) { // a piece: a sheet holding one sprite per cell
                pieces++;
                cells += node.H().size();
            }
        }
        assertEquals(2, pieces);
        // This is the total over both pieces, so it does not fix each piece's own count.
        assertEquals(3 + 3, cells);
        // loadLevel's result must equal the number of pieces built on screen.
        assertEquals(pieces, new LevelXmlParser("E01.xml").loadLevel()); // the file's piece tags
    }
}
