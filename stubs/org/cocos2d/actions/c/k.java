// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): moves a node to a point.
package org.cocos2d.actions.c;

public class k extends h {
    private k(float seconds, org.cocos2d.j.c end) {
        super(seconds, end, 0, true);
    }

    public static k b(float seconds, org.cocos2d.j.c end) {
        return new k(seconds, end);
    }
}
