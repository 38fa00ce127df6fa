/*
 * These tests launch the game through GameDriver and check what a start brings: the title scene,
 * the licence dialog, settings and a saved game read back from the puzzlegrid preferences, and the
 * Twitter icon's view intent. Tests that need stored state write the preferences before launching.
 * The saved-game test instead pauses the controller, which saves, and then launches again within
 * the same test.
 */
package com.lanratix.puzzlegrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * This is the same preferences file the game reads; mode 0 is private.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("puzzlegrid", 0);
    }

    @Test
    public void launcherReachesTitleScene() {
        GameDriver.launch();
        // TitleScene as the first entry of the scene's H() list marks the title as up.
        assertTrue(GameDriver.scene().H().get(0) instanceof TitleScene);
        assertTrue(GameDriver.labels().containsAll(java.util.Arrays.asList("Play", "Credits")));
        assertEquals(1, GameDriver.sprites("FirstPage.png").size());
    }

    @Test
    public void refusedLicenceShowsDialogWhoseButtonFinishes() {
        GameDriver game = GameDriver.launch();
        // Under this runner the licence check ends refused, so the dialog is already showing right
        // after launch.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Not licensed", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        game.idle(100);
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void settingsSavedByTheOptionsAreReadOnTheNextStart() {
        // A stored true for pzgrid.Sound or pzgrid.Music means muted, as soundMuted and musicMuted
        // then show.
        prefs().edit().putBoolean("pzgrid.Sound", true).putBoolean("pzgrid.Music", true)
                .putBoolean("pzgrid.GridNums", true).commit();
        GameDriver.launch();
        assertTrue(GameConfig.soundMuted);
        assertTrue(GameConfig.musicMuted);
        assertTrue(GameConfig.hintGridShown);
        // the title's switches show both sounds off: the red lines are up
        for (org.cocos2d.nodes.e redLine : GameDriver.sprites("redline.png")) {
            assertEquals(255, redLine.getOpacity());
        }
    }

    @Test
    public void savedGameComesBackOnTheNextStart() {
        GameDriver game = GameDriver.launch();
        // Play, the first pack and the first level, with a 50 ms press on the level button.
        game.tap(240, 210).idle(2000).tap(50, 270).idle(2000);
        game.down(75, 265).idle(50).up(75, 265).idle(3000);
        PieceB piece = PieceB.pieces[0];
        // The piece is held 5 pixels inside its pixel position and dropped 5 pixels inside the
        // board's origin.
        float x = piece.pixelX + 5;
        float y = piece.pixelY + 5;
        game.drag(x, y, HelloWorld.currentLevel.getOriginX() + 5, HelloWorld.currentLevel.getOriginY() + 5, 4);
        int col = piece.col;
        int row = piece.row;
        // Pausing alone is enough to set savedGame.
        game.controller.pause();
        assertTrue(prefs().getBoolean("savedGame", false));

        // A second launch goes straight into E01.xml, with piece 0 on the cell where it was left.
        GameDriver.launch();
        assertTrue(GameDriver.scene().H().get(0) instanceof HelloWorld);
        assertEquals("E01.xml", GameConfig.currentLevelInfo.fileName);
        assertEquals(col, PieceB.pieces[0].col);
        assertEquals(row, PieceB.pieces[0].row);
    }

    @Test
    public void twitterIconOpensItsPage() {
        GameDriver game = GameDriver.launch();
        org.cocos2d.nodes.e twitter = GameDriver.sprites("twitter.png").get(0);
        game.tap(twitter.B().a, twitter.B().b);
        Intent opened = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.twitter.com/examplegame", opened.getDataString());
    }
}
