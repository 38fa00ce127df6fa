// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): a slow fade-out, for a passing tip.
package org.cocos2d.actions.c;

public class e extends d {
    private e() {
        super(5f);
    }

    public static e f() {
        return new e();
    }
}
