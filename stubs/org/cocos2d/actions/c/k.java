// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): moves a node to a point.
package org.cocos2d.actions.c;

import org.cocos2d.nodes.CCNode;

public class k extends g {
    private final org.cocos2d.j.c end;
    private org.cocos2d.j.c start;

    private k(float seconds, org.cocos2d.j.c end) {
        super(seconds);
        this.end = org.cocos2d.j.c.c(end.a, end.b);
    }

    public static k b(float seconds, org.cocos2d.j.c end) {
        return new k(seconds, end);
    }

    @Override
    public void a(CCNode aTarget) {
        super.a(aTarget);
        start = aTarget.B();
    }

    @Override
    public void a(float t) {
        target.c(start.a + (end.a - start.a) * t, start.b + (end.b - start.b) * t);
    }
}
