// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): repeats an action for ever.
package org.cocos2d.actions.a;

import org.cocos2d.nodes.CCNode;

public class c extends a {
    private final org.cocos2d.actions.c.g inner;

    private c(org.cocos2d.actions.c.g inner) {
        this.inner = inner;
    }

    public static c a(org.cocos2d.actions.c.g inner) {
        return new c(inner);
    }

    @Override
    public void a(CCNode aTarget) {
        super.a(aTarget);
        inner.a(aTarget);
    }

    @Override
    public void step(float dt) {
        inner.step(dt);
        if (inner.isDone()) {
            inner.stop();
            inner.a(target);
        }
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public void stop() {
        inner.stop();
    }
}
