// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): moves a node back to a point along an arc of a
// given height (a jump), in half a second.
package org.cocos2d.actions.c;

import org.cocos2d.nodes.CCNode;

public class i extends g {
    private final org.cocos2d.j.c end;
    private final float height;
    private org.cocos2d.j.c start;

    private i(org.cocos2d.j.c end, float height) {
        super(0.5f);
        this.end = org.cocos2d.j.c.c(end.a, end.b);
        this.height = height;
    }

    public static i a(org.cocos2d.j.c end, float height) {
        return new i(end, height);
    }

    @Override
    public void a(CCNode aTarget) {
        super.a(aTarget);
        start = aTarget.B();
    }

    @Override
    public void a(float t) {
        target.c(start.a + (end.a - start.a) * t, start.b + (end.b - start.b) * t + height * 4 * t * (1 - t));
    }
}
