// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): moves a node by an offset.
package org.cocos2d.actions.c;

import org.cocos2d.nodes.CCNode;

public class j extends g {
    private final org.cocos2d.j.c delta;
    private org.cocos2d.j.c start;

    private j(float seconds, org.cocos2d.j.c delta) {
        super(seconds);
        this.delta = org.cocos2d.j.c.c(delta.a, delta.b);
    }

    public static j a(float seconds, org.cocos2d.j.c delta) {
        return new j(seconds, delta);
    }

    @Override
    public void a(CCNode aTarget) {
        super.a(aTarget);
        start = aTarget.B();
    }

    @Override
    public void a(float t) {
        target.c(start.a + delta.a * t, start.b + delta.b * t);
    }
}
