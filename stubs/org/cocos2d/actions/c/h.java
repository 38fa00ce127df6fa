// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): moves a node by an offset (or to
// a point) along an arc of a given height; with height 0 it is a straight move.
package org.cocos2d.actions.c;

import org.cocos2d.nodes.CCNode;

public class h extends g {
    private final org.cocos2d.j.c offsetOrEnd;
    private final boolean toPoint;
    private final float height;
    private org.cocos2d.j.c start;
    private org.cocos2d.j.c delta;

    protected h(float seconds, org.cocos2d.j.c offsetOrEnd, float height, boolean toPoint) {
        super(seconds);
        this.offsetOrEnd = org.cocos2d.j.c.c(offsetOrEnd.a, offsetOrEnd.b);
        this.height = height;
        this.toPoint = toPoint;
    }

    /** A jump by an offset. */
    public static h a(float seconds, org.cocos2d.j.c delta, float height) {
        return new h(seconds, delta, height, false);
    }

    @Override
    public void a(CCNode aTarget) {
        super.a(aTarget);
        start = aTarget.B();
        delta = toPoint ? org.cocos2d.j.c.c(offsetOrEnd, start) : offsetOrEnd;
    }

    @Override
    public void a(float t) {
        target.c(start.a + delta.a * t, start.b + delta.b * t + height * 4 * t * (1 - t));
    }
}
