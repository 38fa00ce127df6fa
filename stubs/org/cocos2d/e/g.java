// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): a texture, kept as an Android Bitmap.
package org.cocos2d.e;

import android.graphics.Bitmap;

public class g {
    private Bitmap bitmap;
    private String name;

    public g() {
    }

    g(String name, Bitmap bmp) {
        this.name = name;
        a(bmp);
    }

    /** Makes the texture from a bitmap the game drew. */
    public void a(Bitmap bmp) {
        bitmap = bmp;
    }

    /** The asset name it was loaded from, null for a drawn texture. */
    public String getName() {
        return name;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /** Loads an image from the app's assets at its real pixel size. */
    public static g load(android.content.Context context, String file) {
        try (java.io.InputStream in = context.getAssets().open(file)) {
            Bitmap bmp = android.graphics.BitmapFactory.decodeStream(in);
            if (bmp == null) {
                throw new IllegalStateException("not an image: " + file);
            }
            return new g(file, bmp);
        } catch (java.io.IOException ex) {
            throw new IllegalStateException("missing image: " + file, ex);
        }
    }
}
