// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): runs an action faster by a rate.
package org.cocos2d.actions.b;

public class c extends d {
    private c(org.cocos2d.actions.c.g inner, float rate) {
        super(inner, inner.getDuration() / rate);
    }

    public static c a(org.cocos2d.actions.c.g inner, float rate) {
        return new c(inner, rate);
    }
}
