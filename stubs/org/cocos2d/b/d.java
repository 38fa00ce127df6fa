// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): the touch dispatcher. The engine's
// view hands it every MotionEvent; each registered layer gets it, in the order they registered:
// down and pointer-down to a(MotionEvent), move to b(MotionEvent), up, pointer-up and cancel to
// c(MotionEvent).
package org.cocos2d.b;

import android.view.MotionEvent;

import java.util.ArrayList;

public class d {
    private static final d shared = new d();
    private final ArrayList<org.cocos2d.d.b> layers = new ArrayList<org.cocos2d.d.b>();

    public static d a() {
        return shared;
    }

    /** Removes every layer. */
    public void b() {
        layers.clear();
    }

    /** Removes one layer. */
    public void b(Object layer) {
        layers.remove(layer);
    }

    public void add(org.cocos2d.d.b layer) {
        if (!layers.contains(layer)) {
            layers.add(layer);
        }
    }

    public ArrayList<org.cocos2d.d.b> getLayers() {
        return new ArrayList<org.cocos2d.d.b>(layers);
    }

    /** Hands a touch to the layers registered when it arrives. */
    public void dispatch(MotionEvent event) {
        for (org.cocos2d.d.b layer : getLayers()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    layer.a(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    layer.b(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    layer.c(event);
                    break;
                default:
                    break;
            }
        }
    }
}
