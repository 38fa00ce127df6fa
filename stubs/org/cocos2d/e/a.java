// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): a text label in a bitmap font (.fnt).
// Its size follows its text: each character is 0.6 of the font size wide, each line one font size high.
package org.cocos2d.e;

public class a extends org.cocos2d.nodes.e {
    private final String text;
    private final String fontName;
    private final float fontSize;

    private a(String text, String fontName) {
        this.text = text;
        this.fontName = fontName;
        this.fontSize = k.b().a(fontName);
    }

    public static a a(String text, String fntFile) {
        return new a(text, fntFile);
    }

    public String getText() {
        return text;
    }

    public String getFontName() {
        return fontName;
    }

    @Override
    public org.cocos2d.j.e A() {
        String[] lines = text.split("\n", -1);
        int longest = 0;
        for (String line : lines) {
            longest = Math.max(longest, line.length());
        }
        return new org.cocos2d.j.e(longest * fontSize * 0.6f, lines.length * fontSize);
    }
}
