// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): a named sprite frame, kept by name.
package org.cocos2d.nodes;

import java.util.HashMap;

public class g {
    private static final HashMap<String, g> frames = new HashMap<String, g>();

    /**
     * Holds no texture or rectangle, unlike cocos2d's sprite frames, which carry both.
     */
    private g() {
    }

    /** The frame of that name, made on first use. */
    public static g a(String frameName) {
        g frame = frames.get(frameName);
        if (frame == null) {
            frame = new g();
            frames.put(frameName, frame);
        }
        return frame;
    }
}
