// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): a layer, a node that takes touches.
// Touches reach a layer once it is registered with the touch dispatcher (v()); a layer whose touch flag
// ap is set registers itself on entering the running scene and leaves the dispatcher on exit.
package org.cocos2d.d;

import android.view.MotionEvent;

public class b extends org.cocos2d.nodes.CCNode {
    public boolean ap = true;

    public b() {
    }

    /** Touch began. */
    public boolean a(MotionEvent event) {
        return false;
    }

    /** Touch moved. */
    public boolean b(MotionEvent event) {
        return false;
    }

    /** Touch ended. */
    public boolean c(MotionEvent event) {
        return false;
    }

    /** Registers the layer with the touch dispatcher. */
    public void v() {
        org.cocos2d.b.d.a().add(this);
    }

    /** Sets the touch flag, joining or leaving the dispatcher at once while running. */
    public void d(boolean enabled) {
        ap = enabled;
        if (isRunning()) {
            if (enabled) {
                v();
            } else {
                org.cocos2d.b.d.a().b(this);
            }
        }
    }

    @Override
    public void h() {
        super.h();
        if (ap) {
            v();
        }
    }

    @Override
    public void s() {
        if (ap) {
            org.cocos2d.b.d.a().b(this);
        }
        super.s();
    }

    /** A layer fills the screen. */
    @Override
    public org.cocos2d.j.e A() {
        return org.cocos2d.nodes.c.h().getWinSize();
    }
}
