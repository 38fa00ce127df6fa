// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): scales a node to a scale in 0.4 s.
package org.cocos2d.actions.c;

public class m extends l {
    private m(float scale) {
        super(0.4f, scale);
    }

    public static m c(float scale) {
        return new m(scale);
    }
}
