// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): scales a node to a scale.
package org.cocos2d.actions.c;

import org.cocos2d.nodes.CCNode;

public class l extends g {
    private final float endScale;
    private float startScale;

    protected l(float seconds, float scale) {
        super(seconds);
        endScale = scale;
    }

    public static l a(float seconds, float scale) {
        return new l(seconds, scale);
    }

    @Override
    public void a(CCNode aTarget) {
        super.a(aTarget);
        startScale = aTarget.y();
    }

    @Override
    public void a(float t) {
        target.f(startScale + (endScale - startScale) * t);
    }
}
