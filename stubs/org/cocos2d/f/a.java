// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): a preset particle system (fire).
package org.cocos2d.f;

public class a extends h {
    private a() {
        super(250);
    }

    public static a a() {
        return new a();
    }
}
