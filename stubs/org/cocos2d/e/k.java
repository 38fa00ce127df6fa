// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): the cache of bitmap-font settings.
package org.cocos2d.e;

import java.util.HashMap;

public class k {
    private static final k shared = new k();
    private final HashMap<String, Float> fontSizes = new HashMap<String, Float>();

    public static k b() {
        return shared;
    }

    /** Empties the cache. */
    public void a() {
        fontSizes.clear();
    }

    /** The size of a font, read once from its name ("cour_bold_outline_28.fnt" is 28). */
    float a(String fontName) {
        Float size = fontSizes.get(fontName);
        if (size == null) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\.fnt$").matcher(fontName);
            // Cocos2d takes the size from the .fnt file itself; here a name with no number before
            // .fnt gives 20.
            size = m.find() ? Float.parseFloat(m.group(1)) : 20f;
            fontSizes.put(fontName, size);
        }
        return size;
    }
}
