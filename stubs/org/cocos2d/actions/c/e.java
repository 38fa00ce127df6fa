// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): a slow fade-out, for a passing tip.
package org.cocos2d.actions.c;

public class e extends g {
    private e() {
        super(5f);
    }

    public static e f() {
        return new e();
    }

    @Override
    public void a(float t) {
        target.setOpacity((int) (255 * (1 - t)));
    }
}
