// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): a sprite sheet whose sprites share its texture.
package org.cocos2d.nodes;

public class h extends CCNode {
    private org.cocos2d.e.g texture;

    public static h a(String file) {
        return a(i.a().a(file), 0);
    }

    /**
     * The capacity is ignored here, while cocos2d sizes the sheet's texture atlas by it.
     */
    public static h a(org.cocos2d.e.g tex, int capacity) {
        h sheet = new h();
        sheet.texture = tex;
        return sheet;
    }

    public org.cocos2d.e.g b() {
        return texture;
    }

    /** Swaps the texture of the sheet and of every sprite on it. */
    public void a(org.cocos2d.e.g tex) {
        texture = tex;
        if (H() != null) {
            for (CCNode child : H()) {
                if (child instanceof e) {
                    ((e) child).setSheetTexture(tex);
                }
            }
        }
    }
}
