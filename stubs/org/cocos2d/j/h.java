// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): an RGB colour, channels j, k, l (0-255).
package org.cocos2d.j;

public class h {
    public int j;
    public int k;
    public int l;

    public h(int r, int g, int b) {
        j = r;
        k = g;
        l = b;
    }

    public static h a(int r, int g, int b) {
        return new h(r, g, b);
    }
}
