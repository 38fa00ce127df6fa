// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): a named animation, its frames in order.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.HashMap;

public class a {
    private static final HashMap<String, a> animations = new HashMap<String, a>();
    private final ArrayList<g> frames;

    private a(ArrayList<g> frames) {
        this.frames = new ArrayList<g>(frames);
    }

    /** An animation of the frames, kept under its name. */
    public static a a(String name, ArrayList<g> frames) {
        a anim = new a(frames);
        animations.put(name, anim);
        return anim;
    }

    public ArrayList<g> getFrames() {
        return frames;
    }

    /**
     * Shows frame k on a sprite: the frames are the cells of its sheet in a row, so frame k is the
     * sprite's first rectangle moved k widths to the right.
     */
    public void showFrame(e sprite, org.cocos2d.j.d firstRect, int k) {
        sprite.setDisplayFrame(org.cocos2d.j.d.a(firstRect.a.a + k * firstRect.b.a,
                firstRect.a.b, firstRect.b.a, firstRect.b.b));
    }
}
