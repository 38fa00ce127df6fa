// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): a scene transition. It shows for
// one frame, then hands the screen to the scene it wraps.
package org.cocos2d.i;

public class a extends org.cocos2d.d.c {
    private final org.cocos2d.d.c next;

    private a(org.cocos2d.d.c next) {
        this.next = next;
    }

    public static a a(org.cocos2d.d.c scene) {
        return new a(scene);
    }

    @Override
    public void h() {
        super.h();
        org.cocos2d.nodes.c.h().b(next);
    }
}
