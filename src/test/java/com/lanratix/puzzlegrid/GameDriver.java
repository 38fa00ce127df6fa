package com.lanratix.puzzlegrid;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCNode;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the game as a player would: starts it from the launcher, advances the clock, touches the
 * engine's view at the game's coordinates (x to the right, y up, as the layout code gives them)
 * and finds what the running scene shows.
 */
final class GameDriver {
    final ActivityController<GameActivity> controller;
    final GameActivity activity;
    private final View view;
    private long downTime;

    private GameDriver(ActivityController<GameActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        android.view.ViewGroup root = activity.findViewById(android.R.id.content);
        // The engine's view is the first child of the content frame's first child. Every touch
        // goes straight to it, so nesting the activity's layout differently changes which view
        // receives them.
        this.view = ((android.view.ViewGroup) root.getChildAt(0)).getChildAt(0);
    }

    /** Starts the launcher, lets it open the game, and runs the clock until the first scene is up. */
    static GameDriver launch() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The launcher gets 1.5 s of main-looper time. It must have started the game by then, or
        // there is no intent to build the game activity with.
        idleMain(1500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        GameDriver driver = new GameDriver(Robolectric.buildActivity(GameActivity.class, next).setup());
        // Two seconds of clock for the game activity to bring up its first scene.
        driver.idle(2000);
        return driver;
    }

    private static void idleMain(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    GameDriver idle(long ms) {
        idleMain(ms);
        return this;
    }

    /** A quick tap: down, a tenth of a second, up. */
    GameDriver tap(float x, float y) {
        down(x, y);
        idle(100);
        up(x, y);
        return idle(100);
    }

    GameDriver down(float x, float y) {
        // Only a down records the gesture's start time. Moves, ups and two-finger events before
        // any down carry 0.
        downTime = SystemClock.uptimeMillis();
        return touch(MotionEvent.ACTION_DOWN, x, y);
    }

    GameDriver move(float x, float y) {
        return touch(MotionEvent.ACTION_MOVE, x, y);
    }

    GameDriver up(float x, float y) {
        return touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Drags from one point to another in steps, letting the game update between them. */
    GameDriver drag(float fromX, float fromY, float toX, float toY, int steps) {
        down(fromX, fromY);
        idle(100);
        for (int k = 1; k <= steps; k++) {
            // The points are evenly spaced, and the last one is the end point, so the up lands
            // where the moves ended. From x 100 to 200 in 4 steps the moves go to 125, 150, 175,
            // 200. With steps of 0 or less there are no moves.
            move(fromX + (toX - fromX) * k / steps, fromY + (toY - fromY) * k / steps);
            idle(100);
        }
        up(toX, toY);
        return idle(200);
    }

    private GameDriver touch(int action, float x, float y) {
        // Only y is flipped into screen terms; x is passed as given.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, screenY(y), 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched, and the driver keeps no reference to
        // it.
        event.recycle();
        return this;
    }

    /** A touch with two fingers; action is e.g. ACTION_POINTER_DOWN, ACTION_MOVE or ACTION_POINTER_UP. */
    GameDriver touch2(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] points = {{x0, y0}, {x1, y1}};
        for (int k = 0; k < 2; k++) {
            props[k] = new MotionEvent.PointerProperties();
            props[k].id = k;
            coords[k] = new MotionEvent.PointerCoords();
            coords[k].x = points[k][0];
            coords[k].y = screenY(points[k][1]);
            coords[k].pressure = 1;
        }
        // Pointer down and up carry pointer index 1, so the second finger is the one that changes.
        // ACTION_POINTER_DOWN with index 1 gives 0x105. A move carries no index.
        int fullAction = action == MotionEvent.ACTION_MOVE ? action
                : action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // Both pointers use ids 0 and 1, with precision 1 and zero for meta state, buttons,
        // device, edge flags, source and flags.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), fullAction, 2, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        return this;
    }

    private float screenY(float y) {
        // In a view 320 high, game y 40 becomes screen y 280.
        return view.getHeight() - y;
    }

    GameDriver back() {
        // Back is delivered through the activity's handler, not as a key event.
        activity.onBackPressed();
        return idle(100);
    }

    static CCNode scene() {
        return org.cocos2d.nodes.c.h().getRunningScene();
    }

    /** Every node of the running scene, parents before children. */
    static List<CCNode> nodes() {
        List<CCNode> all = new ArrayList<CCNode>();
        collect(scene(), all);
        return all;
    }

    private static void collect(CCNode node, List<CCNode> all) {
        // Depth first, with each node added before its children.
        all.add(node);
        // A node may have no child list, and then it is a leaf.
        if (node.H() != null) {
            for (CCNode child : node.H()) {
                collect(child, all);
            }
        }
    }

    /** The sprites of the running scene showing the image of that name. */
    static List<org.cocos2d.nodes.e> sprites(String image) {
        List<org.cocos2d.nodes.e> found = new ArrayList<org.cocos2d.nodes.e>();
        for (CCNode node : nodes()) {
            // Sprites whose f() is null are skipped, and names must match exactly.
            if (node instanceof org.cocos2d.nodes.e && ((org.cocos2d.nodes.e) node).f() != null
                    && image.equals(((org.cocos2d.nodes.e) node).f().getName())) {
                found.add((org.cocos2d.nodes.e) node);
            }
        }
        return found;
    }

    /** The labels of the running scene, by their text (trimmed). */
    static List<String> labels() {
        List<String> found = new ArrayList<String>();
        for (CCNode node : nodes()) {
            if (node instanceof org.cocos2d.e.a) {
                found.add(((org.cocos2d.e.a) node).getText().trim());
            }
        }
        return found;
    }
}
