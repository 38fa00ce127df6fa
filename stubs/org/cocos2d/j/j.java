// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): an RGBA colour with float channels a, b, c, d.
package org.cocos2d.j;

public class j {
    public float a;
    public float b;
    public float c;
    public float d;

    public j() {
    }

    public j(float r, float g, float b, float a) {
        this.a = r;
        this.b = g;
        this.c = b;
        this.d = a;
    }

    /** Converts byte channels (0-255) to floats (0-1). */
    public static j a(i color) {
        return new j(color.r / 255f, color.g / 255f, color.b / 255f, color.alpha / 255f);
    }
}
