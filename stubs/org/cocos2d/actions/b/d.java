// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): the base of the eases, which run
// another action with its progress reshaped.
package org.cocos2d.actions.b;

import org.cocos2d.nodes.CCNode;

public class d extends org.cocos2d.actions.c.g {
    protected final org.cocos2d.actions.c.g inner;

    protected d(org.cocos2d.actions.c.g inner, float duration) {
        super(duration);
        this.inner = inner;
    }

    @Override
    public void a(CCNode aTarget) {
        super.a(aTarget);
        inner.a(aTarget);
    }

    @Override
    public void a(float t) {
        inner.a(ease(t));
    }

    protected float ease(float t) {
        return t;
    }

    @Override
    public void stop() {
        inner.stop();
    }
}
