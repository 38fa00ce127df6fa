// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): fades a node to an opacity.
package org.cocos2d.actions.c;

import org.cocos2d.nodes.CCNode;

public class f extends g {
    private final int toOpacity;
    private int fromOpacity;

    private f(float seconds, int opacity) {
        super(seconds);
        toOpacity = opacity;
    }

    public static f a(float seconds, int opacity) {
        return new f(seconds, opacity);
    }

    @Override
    public void a(CCNode aTarget) {
        super.a(aTarget);
        fromOpacity = aTarget.getOpacity();
    }

    @Override
    public void a(float t) {
        target.setOpacity((int) (fromOpacity + (toOpacity - fromOpacity) * t));
    }
}
