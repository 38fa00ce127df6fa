// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): the base of all actions. An action
// is started on its target once (a(CCNode)), then stepped each frame until it is done.
package org.cocos2d.actions.a;

import org.cocos2d.nodes.CCNode;

public class a implements Cloneable {
    protected CCNode target;

    /** Start: the action begins on its target. */
    public void a(CCNode aTarget) {
        target = aTarget;
    }

    /** Update with the progress t, 0 to 1. */
    public void a(float t) {
    }

    /** Advances the action by dt seconds. */
    public void step(float dt) {
    }

    public boolean isDone() {
        return true;
    }

    /** Called once when the action ends or is stopped. */
    public void stop() {
    }

    /** A fresh copy of the action, not started. */
    public a copy() {
        try {
            return (a) clone();
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }

    /** Rethrows what a method called by name threw. */
    protected static RuntimeException rethrow(ReflectiveOperationException ex) {
        Throwable cause = ex.getCause();
        if (cause instanceof RuntimeException) {
            return (RuntimeException) cause;
        }
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        return new IllegalStateException(cause != null ? cause : ex);
    }
}
