// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): moves a node by an offset.
package org.cocos2d.actions.c;

public class j extends h {
    private j(float seconds, org.cocos2d.j.c delta) {
        super(seconds, delta, 0, false);
    }

    public static j a(float seconds, org.cocos2d.j.c delta) {
        return new j(seconds, delta);
    }
}
