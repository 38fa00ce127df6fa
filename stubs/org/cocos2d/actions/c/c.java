// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): fades a node in, opacity 0 to 255.
package org.cocos2d.actions.c;

public class c extends g {
    private c(float seconds) {
        super(seconds);
    }

    public static c c(float seconds) {
        return new c(seconds);
    }

    @Override
    public void a(float t) {
        target.setOpacity((int) (255 * t));
    }
}
