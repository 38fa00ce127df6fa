// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): a 2-D point, x in a, y in b.
package org.cocos2d.j;

public class c {
    public float a;
    public float b;

    public c() {
    }

    public static c c(float x, float y) {
        c p = new c();
        p.a = x;
        p.b = y;
        return p;
    }

    public static c a(float x, float y) {
        return c(x, y);
    }

    /** The zero point. */
    public static c b() {
        return c(0, 0);
    }

    public static boolean a(c p, c q) {
        return p.a == q.a && p.b == q.b;
    }

    /** p + q. */
    public static c b(c p, c q) {
        return c(p.a + q.a, p.b + q.b);
    }

    /** p - q. */
    public static c c(c p, c q) {
        return c(p.a - q.a, p.b - q.b);
    }

    /** Distance from p to q. */
    public static float d(c p, c q) {
        return (float) Math.hypot(p.a - q.a, p.b - q.b);
    }

    /** Sets the point in place. */
    public void b(float x, float y) {
        a = x;
        b = y;
    }
}
