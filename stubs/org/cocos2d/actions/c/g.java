// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): an action that lasts a time. After
// its start it gets updates a(t) with t rising from 0 (the first frame) to 1 as the clock advances.
package org.cocos2d.actions.c;

import org.cocos2d.nodes.CCNode;

public class g extends org.cocos2d.actions.a.a {
    protected float duration;
    protected float elapsed;
    private boolean firstTick;

    public g(float duration) {
        this.duration = duration;
    }

    @Override
    public void a(CCNode aTarget) {
        super.a(aTarget);
        elapsed = 0;
        firstTick = true;
    }

    @Override
    public void step(float dt) {
        if (firstTick) {
            firstTick = false;
            elapsed = 0;
        } else {
            elapsed += dt;
        }
        a(duration <= 0 ? 1f : Math.min(1f, elapsed / duration));
    }

    @Override
    public boolean isDone() {
        return !firstTick && elapsed >= duration;
    }

    public float getDuration() {
        return duration;
    }

    /** A fresh copy of the action. */
    public org.cocos2d.actions.a.a a() {
        return copy();
    }
}
