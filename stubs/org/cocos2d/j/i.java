// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): an RGBA colour with byte channels.
package org.cocos2d.j;

public class i {
    public int r;
    public int g;
    public int b;
    public int alpha;

    public i(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.alpha = a;
    }

    public static i a(int r, int g, int b, int a) {
        return new i(r, g, b, a);
    }
}
