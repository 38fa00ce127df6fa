// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): waits.
package org.cocos2d.actions.c;

public class b extends g {
    private b(float seconds) {
        super(seconds);
    }

    public static b c(float seconds) {
        return new b(seconds);
    }
}
