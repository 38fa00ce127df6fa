package com.lanratix.puzzlegrid;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the game under Robolectric as Android would (the launcher Splash, then the activity it
 * opens), lets the clock run until the title screen is up, and prints what the running scene
 * shows, then the licence dialog. Run it with {@code mvn -q test -Dtest=Launch}.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Two seconds here, where GameDriver.launch waits 1.5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // This reads the launcher's intent without a null check, so the run stops here if nothing
        // was started within the two seconds.
        System.out.println("Splash opened " + next.getComponent().getClassName()
                + (splash.isFinishing() ? " and finished" : ""));
        Robolectric.buildActivity(GameActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        System.out.println("Running scene:");
        print(org.cocos2d.nodes.c.h().getRunningScene(), "  ");
        // The latest dialog is null when none was ever built, and that prints as "none".
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Licence dialog: "
                + (dialog == null ? "none" : shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()
                        + (dialog.isShowing() ? " (showing)" : " (closed)")));
    }

    static void print(CCNode node, String indent) {
        String what = node.getClass().getName();
        if (node instanceof org.cocos2d.e.a) {
            // Line breaks in label text are escaped, so each node stays on one printed line.
            what = "label \"" + ((org.cocos2d.e.a) node).getText().replace("\n", "\\n") + "\"";
        } else if (node instanceof org.cocos2d.nodes.e && ((org.cocos2d.nodes.e) node).f().getName() != null) {
            what = "sprite " + ((org.cocos2d.nodes.e) node).f().getName();
        }
        // Positions are rounded to whole pixels.
        System.out.printf("%s%s at (%.0f, %.0f) z %d opacity %d%n", indent, what, node.B().a, node.B().b,
                node.getZOrder(), node.getOpacity());
        if (node.H() != null) {
            for (CCNode child : node.H()) {
                print(child, indent + "  ");
            }
        }
    }
}
