// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): tints a node to a colour.
package org.cocos2d.actions.c;

import org.cocos2d.nodes.CCNode;

public class o extends g {
    private final org.cocos2d.j.h end;
    private org.cocos2d.j.h start;

    private o(float seconds, org.cocos2d.j.h color) {
        super(seconds);
        end = org.cocos2d.j.h.a(color.j, color.k, color.l);
    }

    public static o a(float seconds, org.cocos2d.j.h color) {
        return new o(seconds, color);
    }

    @Override
    public void a(CCNode aTarget) {
        super.a(aTarget);
        start = aTarget.getColor();
    }

    @Override
    public void a(float t) {
        target.setColor(org.cocos2d.j.h.a((int) (start.j + (end.j - start.j) * t),
                (int) (start.k + (end.k - start.k) * t), (int) (start.l + (end.l - start.l) * t)));
    }
}
