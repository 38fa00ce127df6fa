// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): moves a node back to a point along
// an arc of a given height (a jump), in half a second.
package org.cocos2d.actions.c;

public class i extends h {
    private i(org.cocos2d.j.c end, float height) {
        super(0.5f, end, height, true);
    }

    public static i a(org.cocos2d.j.c end, float height) {
        return new i(end, height);
    }
}
