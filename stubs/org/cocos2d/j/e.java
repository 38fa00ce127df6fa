// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): a size, width in a, height in b.
package org.cocos2d.j;

public class e {
    public float a;
    public float b;

    public e(float width, float height) {
        a = width;
        b = height;
    }
}
