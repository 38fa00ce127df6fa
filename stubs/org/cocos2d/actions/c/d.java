// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): fades a node out, opacity 255 to 0.
package org.cocos2d.actions.c;

public class d extends g {
    protected d(float seconds) {
        super(seconds);
    }

    public static d c(float seconds) {
        return new d(seconds);
    }

    @Override
    public void a(float t) {
        target.setOpacity((int) (255 * (1 - t)));
    }
}
