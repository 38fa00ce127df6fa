// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): the texture cache, textures by asset name.
package org.cocos2d.nodes;

import java.util.HashMap;

public class i {
    private static final i shared = new i();
    private final HashMap<String, org.cocos2d.e.g> textures = new HashMap<String, org.cocos2d.e.g>();

    public static i a() {
        return shared;
    }

    /** The texture of an image in the app's assets, loaded once and kept by name. */
    public org.cocos2d.e.g a(String file) {
        org.cocos2d.e.g tex = textures.get(file);
        if (tex == null) {
            tex = org.cocos2d.e.g.load(c.h().getContext(), file);
            textures.put(file, tex);
        }
        return tex;
    }

    /** Empties the cache. */
    public void c() {
        textures.clear();
    }
}
