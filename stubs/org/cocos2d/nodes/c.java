// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): the director. It runs one scene
// at a time and drives it in frames on the Android main looper (so Robolectric's clock drives them):
// each frame advances the actions and schedules by the time since the last frame, applies a scene
// replacement asked for during the previous frame, then calls a(GL10) on every node of the running
// scene. It renders nothing: d_2 is a GL10 whose calls do nothing.
package org.cocos2d.nodes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class c {
    public static GL10 d_2;

    private static final c shared = new c();

    private View view;
    private Context context;
    private Handler handler;
    private double interval = 1.0 / 60;
    private org.cocos2d.d.c runningScene;
    private org.cocos2d.d.c nextScene;
    private boolean paused;
    private boolean nextDeltaZero;
    private long lastFrameTime;
    private final ArrayList<Timer> timers = new ArrayList<Timer>();
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            drawFrame();
        }
    };

    /** A method of a node called by name at an interval. */
    private static final class Timer {
        final CCNode target;
        final Method method;
        final float interval;
        float elapsed;

        Timer(CCNode target, Method method, float interval) {
            this.target = target;
            this.method = method;
            this.interval = interval;
        }
    }

    public static c h() {
        return shared;
    }

    /** Attaches the director to the view the game shows, and starts the frames. */
    public void attachInView(View glView) {
        view = glView;
        context = glView.getContext();
        handler = new Handler(Looper.getMainLooper());
        d_2 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> defaultValue(method.getReturnType()));
        paused = false;
        lastFrameTime = SystemClock.uptimeMillis();
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == float.class) {
            return 0f;
        }
        return null;
    }

    public Context getContext() {
        return context;
    }

    /** The size of the screen in pixels. */
    public org.cocos2d.j.e getWinSize() {
        if (view != null && view.getWidth() > 0) {
            return new org.cocos2d.j.e(view.getWidth(), view.getHeight());
        }
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new org.cocos2d.j.e(dm.widthPixels, dm.heightPixels);
    }

    /** Sets the time between frames, in seconds. */
    public void a(double seconds) {
        interval = seconds;
    }

    /** Converts a touch point (pixels, y down) to the game's coordinates (y up). */
    public org.cocos2d.j.c a(org.cocos2d.j.c p) {
        return org.cocos2d.j.c.c(p.a, getWinSize().b - p.b);
    }

    /** Runs the first scene at once, in place of any scene that was running. */
    public void runWithScene(org.cocos2d.d.c scene) {
        if (runningScene != null) {
            runningScene.s();
            ((CCNode) runningScene).cleanupTree();
        }
        nextScene = null;
        runningScene = scene;
        scene.h();
    }

    /** Replaces the running scene at the next frame. */
    public void b(org.cocos2d.d.c scene) {
        if (runningScene == null) {
            runWithScene(scene);
        } else {
            nextScene = scene;
        }
    }

    public org.cocos2d.d.c getRunningScene() {
        return runningScene;
    }

    /** The next frame advances the clock of actions and schedules by nothing (after a slow build). */
    public void n() {
        nextDeltaZero = true;
    }

    /** Ends the director: the running scene leaves and the frames stop. */
    public void l() {
        pause();
        if (runningScene != null) {
            runningScene.s();
            ((CCNode) runningScene).cleanupTree();
        }
        runningScene = null;
        nextScene = null;
    }

    public void pause() {
        paused = true;
        if (handler != null) {
            handler.removeCallbacks(frame);
        }
    }

    public void resume() {
        if (paused && handler != null) {
            paused = false;
            lastFrameTime = SystemClock.uptimeMillis();
            handler.post(frame);
        }
    }

    void schedule(CCNode target, String method, float seconds) {
        try {
            timers.add(new Timer(target, target.getClass().getMethod(method, float.class), seconds));
        } catch (NoSuchMethodException ex) {
            throw new IllegalArgumentException("no public " + method + "(float) on " + target.getClass(), ex);
        }
    }

    void unscheduleAll(CCNode target) {
        for (int k = timers.size() - 1; k >= 0; k--) {
            if (timers.get(k).target == target) {
                timers.remove(k);
            }
        }
    }

    private void drawFrame() {
        long now = SystemClock.uptimeMillis();
        float dt = nextDeltaZero ? 0f : (now - lastFrameTime) / 1000f;
        nextDeltaZero = false;
        lastFrameTime = now;
        handler.postDelayed(frame, Math.max(1L, Math.round(interval * 1000)));

        runTimers(dt);
        org.cocos2d.actions.a_2.a().tick(dt);
        if (nextScene != null) {
            org.cocos2d.d.c old = runningScene;
            runningScene = nextScene;
            nextScene = null;
            old.s();
            ((CCNode) old).cleanupTree();
            runningScene.h();
        }
        if (runningScene != null) {
            ((CCNode) runningScene).drawTree(d_2);
        }
    }

    private void runTimers(float dt) {
        for (Timer timer : new ArrayList<Timer>(timers)) {
            if (!timer.target.isRunning() || !timers.contains(timer)) {
                continue;
            }
            timer.elapsed += dt;
            if (timer.elapsed >= timer.interval) {
                float passed = timer.elapsed;
                timer.elapsed = 0;
                try {
                    timer.method.invoke(timer.target, passed);
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex.getCause() != null ? ex.getCause() : ex);
                }
            }
        }
    }
}
