// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): a sprite showing a rectangle of a texture.
package org.cocos2d.nodes;

public class e extends CCNode {
    private org.cocos2d.e.g texture;
    private org.cocos2d.j.d rect;

    /** A sprite of an image from the app's assets. */
    public static e a(String file) {
        return a(i.a().a(file));
    }

    /** A sprite of a whole texture. */
    public static e a(org.cocos2d.e.g tex) {
        e sprite = new e();
        sprite.b(tex);
        return sprite;
    }

    /** A sprite of a rectangle of a texture. */
    public static e a(org.cocos2d.e.g tex, org.cocos2d.j.d rect) {
        e sprite = new e();
        sprite.texture = tex;
        sprite.a(rect);
        return sprite;
    }

    public void a(org.cocos2d.j.h color) {
        setColor(color);
    }

    public org.cocos2d.j.h t() {
        return getColor();
    }

    /** Opacity, 0 to 255. */
    public void a(int opacity) {
        setOpacity(opacity);
    }

    public void a(org.cocos2d.j.d textureRect) {
        rect = org.cocos2d.j.d.a(textureRect.a.a, textureRect.a.b, textureRect.b.a, textureRect.b.b);
    }

    public org.cocos2d.j.d getTextureRect() {
        return org.cocos2d.j.d.a(rect.a.a, rect.a.b, rect.b.a, rect.b.b);
    }

    /** Shows a whole texture. */
    public void b(org.cocos2d.e.g tex) {
        texture = tex;
        e();
    }

    /** Sets the texture but keeps the rectangle shown, as a sprite sheet does for its sprites. */
    void setSheetTexture(org.cocos2d.e.g tex) {
        texture = tex;
    }

    public org.cocos2d.e.g f() {
        return texture;
    }

    /** Shows the whole of the current texture again. */
    public void e() {
        rect = org.cocos2d.j.d.a(0, 0, texture.getWidth(), texture.getHeight());
    }

    /** The position in the parent's space. */
    public org.cocos2d.j.c L() {
        return B();
    }

    /** Shows one frame of an animation, the given rectangle of the texture. */
    void setDisplayFrame(org.cocos2d.j.d frameRect) {
        rect = frameRect;
    }

    @Override
    public org.cocos2d.j.e A() {
        return new org.cocos2d.j.e(rect.b.a, rect.b.b);
    }
}
