// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): a rectangle, origin a and size b.
package org.cocos2d.j;

public class d {
    public c a;
    public e b;

    public static d a(float x, float y, float w, float h) {
        d r = new d();
        r.a = c.c(x, y);
        r.b = new e(w, h);
        return r;
    }
}
