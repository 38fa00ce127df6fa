// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): moves a node by an offset along an arc of a given
// height (a jump).
package org.cocos2d.actions.c;

import org.cocos2d.nodes.CCNode;

public class h extends g {
    private final org.cocos2d.j.c delta;
    private final float height;
    private org.cocos2d.j.c start;

    private h(float seconds, org.cocos2d.j.c delta, float height) {
        super(seconds);
        this.delta = org.cocos2d.j.c.c(delta.a, delta.b);
        this.height = height;
    }

    public static h a(float seconds, org.cocos2d.j.c delta, float height) {
        return new h(seconds, delta, height);
    }

    @Override
    public void a(CCNode aTarget) {
        super.a(aTarget);
        start = aTarget.B();
    }

    @Override
    public void a(float t) {
        target.c(start.a + delta.a * t, start.b + delta.b * t + height * 4 * t * (1 - t));
    }
}
