/*
 * These tests check the title screen's prompt to post progress, against GameActivity.facebook,
 * which keeps the requests and permissions it gets. askToPost writes a score and progress into the
 * puzzlegrid preferences before launching, so the title reads them at start. It then taps the icon
 * and checks that the question is shown. One test answers with the dialog's left text and expects
 * a single feed post; the other answers with the right text and expects none.
 */
package com.lanratix.puzzlegrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /** Starts with five levels completed in earlier play, then taps the facebook icon. */
    private static GameDriver askToPost() {
        // The entries are committed before launch because the game reads them when it starts. The
        // total of 1234 gives "Score: 1234", and the five entries of 3 for levels 0 to 4 give
        // "Levels Complete: 5".
        SharedPreferences.Editor progress = RuntimeEnvironment.getApplication()
                .getSharedPreferences("puzzlegrid", 0).edit().putInt("pData.sv_scoreTotal", 1234);
        for (int level = 0; level < 5; level++) {
            progress.putInt("pData.progressArr" + level, 3);
        }
        progress.commit();
        GameDriver game = GameDriver.launch();
        org.cocos2d.nodes.e facebook = GameDriver.sprites("facebook.png").get(0);
        // There is no idle after this tap, because the question label is expected at once.
        game.tap(facebook.B().a, facebook.B().b);
        assertTrue(GameDriver.labels().contains("Post progress to Facebook?"));
        return game;
    }

    @Test
    public void yesPostsRankScoreAndLevelsToTheFeed() {
        GameDriver game = askToPost();
        game.tap(ConfirmDialog.current.leftText.B().a, ConfirmDialog.current.leftText.B().b).idle(500);

        assertEquals(1, GameActivity.facebook.getRequests().size());
        com.a.a.Client.Request post = GameActivity.facebook.getRequests().get(0);
        assertEquals("me/feed", post.path);
        assertEquals("POST", post.method);
        String message = post.params.getString("message");
        assertTrue(message, message.contains("Puzzle Rank: Novice"));
        assertTrue(message, message.contains("Score: 1234"));
        assertTrue(message, message.contains("Levels Complete: 5"));
        // A yes also asks for the publish_stream permission.
        assertTrue(GameActivity.facebook.getPermissions().contains("publish_stream"));
    }

    @Test
    public void noPostsNothing() {
        GameDriver game = askToPost();
        game.tap(ConfirmDialog.current.rightText.B().a, ConfirmDialog.current.rightText.B().b).idle(500);

        assertEquals(0, GameActivity.facebook.getRequests().size());
        assertTrue(!GameDriver.labels().contains("Post progress to Facebook?"));
    }
}
