// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): colour helpers.
package org.cocos2d.j.a;

public class i {
    /** Sets a float colour in place. */
    public static void a(org.cocos2d.j.j target, float r, float g, float b, float a) {
        target.a = r;
        target.b = g;
        target.c = b;
        target.d = a;
    }
}
