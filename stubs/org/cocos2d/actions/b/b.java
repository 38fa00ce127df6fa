// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): ease in and out (slow start and end).
package org.cocos2d.actions.b;

public class b extends d {
    private b(org.cocos2d.actions.c.g inner) {
        super(inner, inner.getDuration());
    }

    public static b a(org.cocos2d.actions.c.g inner) {
        return new b(inner);
    }

    @Override
    protected float ease(float t) {
        return (float) (0.5 - 0.5 * Math.cos(Math.PI * t));
    }
}
