// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): runs an animation: frame k of n shows while t is
// in [k/n, (k+1)/n); the sprite's rectangle when the action starts is the first frame's cell.
package org.cocos2d.actions.c;

import org.cocos2d.nodes.CCNode;

public class a extends g {
    private static final float FRAME_TIME = 0.1f;
    private final org.cocos2d.nodes.a animation;
    private org.cocos2d.j.d firstRect;

    private a(org.cocos2d.nodes.a animation) {
        super(animation.getFrames().size() * FRAME_TIME);
        this.animation = animation;
    }

    public static a a(org.cocos2d.nodes.a anim) {
        return new a(anim);
    }

    @Override
    public void a(CCNode aTarget) {
        super.a(aTarget);
        firstRect = ((org.cocos2d.nodes.e) aTarget).getTextureRect();
    }

    @Override
    public void a(float t) {
        int count = animation.getFrames().size();
        animation.showFrame((org.cocos2d.nodes.e) target, firstRect, Math.min(count - 1, (int) (t * count)));
    }
}
