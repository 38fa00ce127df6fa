/*
 * These tests work the title screen through GameDriver taps and direct calls on its robot and play
 * button. They check sprites, labels, GameConfig fields, the music player and the puzzlegrid
 * preferences. Each test sets d from GameDriver.launch with an idle so the title has settled, and
 * closeGame takes that activity down afterwards. redLine finds a switch's red line by its exact
 * position. bubbleText gives null while speechBox or its E() is null, which is how the tests tell
 * that a bubble is gone.
 */
package com.lanratix.puzzlegrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.cocos2d.nodes.e;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The title screen's colour swatches, sound and music switches, and robot (jobs J2, J3, J21). */
@RunWith(RobolectricTestRunner.class)
public class TitleMenuTest {
    private GameDriver d;

    /** Ends the activity, and with it the game's scene, before the next test starts another. */
    @After
    public void closeGame() {
        d.controller.pause().stop().destroy();
    }

    /**
     * These are the same preferences the game writes, reached through the running activity.
     */
    static SharedPreferences prefs(GameDriver d) {
        return d.activity.getSharedPreferences("puzzlegrid", 0);
    }

    /** The opacity of the red line over the switch at (x, y). */
    static int redLine(float x, float y) {
        for (e line : GameDriver.sprites("redline.png")) {
            // The floats are compared exactly, which works only when the callers pass the
            // placement coordinates: (192, 32) and (288, 32) on the title, (192, 288) and (288,
            // 288) in the options.
            if (line.B().a == x && line.B().b == y) {
                return line.getOpacity();
            }
        }
        throw new AssertionError("no red line at " + x + "," + y);
    }

    static String bubbleText(RobotCyan robot) {
        return robot.speechBox == null || robot.speechBox.E() == null ? null : robot.speechBox.label.getText();
    }

    /** Taps the middle of the robot's open speech bubble. */
    void tapBubble(RobotCyan robot) {
        // The bubble's position is added to the robot's, treating it as relative to the robot.
        d.tap(robot.B().a + robot.speechBox.B().a, robot.B().b + robot.speechBox.B().b).idle(600);
    }

    @Test
    public void greenSwatchIsAppliedSavedAndTintsTheNextScreen() {
        d = GameDriver.launch().idle(1000);
        // (432, 76) opens the colour picker. Exactly one Transbutton sits at y 156, the third
        // swatch, green, and it is tapped at (438, 156).
        d.tap(432, 76).idle(600);
        // The open picker stacks cyan, lavender, green and yellow upwards at the Twitter icon's x.
        assertEquals(1, GameDriver.sprites("Transbutton.png").stream().filter(s -> s.B().b == 156).count());
        d.tap(438, 156).idle(1000);

        // Green is index 2, counting from cyan at 0. It is saved under puzzlegridcolor, and
        // gridColor has 255 in k and 0 in both j and l.
        assertEquals(2, GameConfig.gridColorIndex);
        assertEquals(2, prefs(d).getInt("puzzlegridcolor", -1));
        assertEquals(255, GameConfig.gridColor.k);
        assertEquals(0, GameConfig.gridColor.j + GameConfig.gridColor.l);
        // The next screen's background carries the same tint.
        d.tap(240, 210).idle(2000);
        org.cocos2d.j.h tint = GameDriver.sprites("difficultyselect_background.png").get(0).t();
        assertEquals("0,255,0", tint.j + "," + tint.k + "," + tint.l);
    }

    @Test
    public void soundAndMusicSwitchesShowTheRedLineAndSaveOnTitleAndInOptions() {
        d = GameDriver.launch().idle(1000);
        // A red line at opacity 0 means the switch is on; 255 means it is off.
        assertEquals(0, redLine(192, 32));
        assertTrue(org.cocos2d.h.a.a().isMusicPlaying());

        // Each switch tap flips the muted flag, the line's opacity and the stored boolean
        // together. The music tap also stops playback.
        d.tap(192, 32).idle(300);
        assertTrue("sound off", GameConfig.soundMuted);
        assertEquals(255, redLine(192, 32));
        assertTrue(prefs(d).getBoolean("pzgrid.Sound", false));
        d.tap(288, 32).idle(300);
        assertTrue("music off", GameConfig.musicMuted);
        assertFalse(org.cocos2d.h.a.a().isMusicPlaying());
        assertEquals(255, redLine(288, 32));
        assertTrue(prefs(d).getBoolean("pzgrid.Music", false));

        // In a game's options the switches are built showing both off, and turn them on again.
        d.tap(240, 210).idle(2000).tap(50, 270).idle(2000);
        d.down(75, 265).idle(100).up(75, 265).idle(3000);
        d.tap(432, 294).idle(700);
        assertEquals(255, redLine(192, 288));
        assertEquals(255, redLine(288, 288));
        // Turning the switches back on stores false, so these getBoolean defaults are true, which
        // fails the check if the key is missing.
        d.tap(192, 288).idle(300);
        assertFalse(GameConfig.soundMuted);
        assertEquals(0, redLine(192, 288));
        assertFalse(prefs(d).getBoolean("pzgrid.Sound", true));
        d.tap(288, 288).idle(300);
        assertFalse(GameConfig.musicMuted);
        assertTrue(org.cocos2d.h.a.a().isMusicPlaying());
        assertEquals(0, redLine(288, 288));
        assertFalse(prefs(d).getBoolean("pzgrid.Music", true));
    }

    @Test
    public void robotSaysATipAndShowsTheCreditsAndBothAreTappedAway() {
        d = GameDriver.launch().idle(3000);
        RobotCyan robot = TitleScene.instance.robot;
        assertNull(bubbleText(robot));

        // (30, 40) is the robot, and its tip runs past 20 characters. The bubble text is trimmed
        // before it is matched against the scene's labels.
        d.tap(30, 40).idle(1500);
        String tip = bubbleText(robot);
        assertTrue(tip, tip != null && tip.length() > 20 && GameDriver.labels().contains(tip.trim()));
        tapBubble(robot);
        assertFalse(GameDriver.labels().contains(tip.trim()));

        // (240, 150) brings up the credits in the same bubble.
        d.tap(240, 150).idle(1500);
        String credits = bubbleText(robot);
        assertTrue(credits, credits != null && credits.contains("Puzzle Grid"));
        tapBubble(robot);
        assertFalse(GameDriver.labels().contains(credits.trim()));
    }

    @Test
    public void storedSpeechesKeepTheirOwnTimeAndMoodAndALastingOneIsClearedAway() {
        d = GameDriver.launch().idle(3000);
        RobotCyan robot = TitleScene.instance.robot;
        org.cocos2d.j.h white = org.cocos2d.j.h.a(255, 255, 255);
        // The arguments are text, seconds on screen, colour and a last int. The 2 given with the
        // second speech is what leaves smiling true below.
        robot.storeSpeech("First", 1f, white, 0);
        robot.storeSpeech("Second", 3f, white, 2);
        robot.speakStored();
        d.idle(100);
        robot.speakStored(); // clears the first and speaks the second
        assertTrue(robot.smiling);
        // At 2.1 s "Second" is still up, past the first speech's 1 s. At 3.6 s it has gone, past
        // its own 3 s.
        d.idle(2000);
        assertTrue(GameDriver.labels().contains("Second")); // up for its own 3 s, not the first's 1 s
        d.idle(1500);
        assertFalse(GameDriver.labels().contains("Second"));

        // At 500 s this speech would outlast the test, so its removal within 500 ms comes from
        // clearSpeech.
        robot.storeSpeech("Lasting", 500f, white, 0);
        robot.speakStored();
        d.idle(1000);
        assertTrue(GameDriver.labels().contains("Lasting"));
        robot.clearSpeech();
        d.idle(500);
        assertFalse(GameDriver.labels().contains("Lasting"));
    }

    @Test
    public void aButtonBoxFadesOutAndIsRemoved() {
        d = GameDriver.launch().idle(3000);
        TextBox play = TitleScene.instance.playButton;
        // Half a second covers the fade, after which E() is null.
        play.fadeOutAndRemove();
        d.idle(500);
        assertNull(play.E());
    }
}
