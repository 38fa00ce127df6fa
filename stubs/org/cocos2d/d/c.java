// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): a scene, the root of a screen.
package org.cocos2d.d;

public class c extends org.cocos2d.nodes.CCNode {
    public static c a() {
        return new c();
    }

    /** A scene fills the screen. */
    @Override
    public org.cocos2d.j.e A() {
        return org.cocos2d.nodes.c.h().getWinSize();
    }
}
