// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): a layer filled with a colour.
package org.cocos2d.d;

public class a extends b {
    public a(org.cocos2d.j.i fill) {
        setColor(org.cocos2d.j.h.a(fill.r, fill.g, fill.b));
        setOpacity(fill.alpha);
    }

    /** Opacity, 0 to 255. */
    public void a(int opacity) {
        setOpacity(opacity);
    }
}
