/*
 * Stand-in for AndEngine GLES2 org.andengine.opengl.font.FontFactory: makes fonts from font files in
 * the app's assets under the asset base path. A missing font asset fails with an exception.
 */
package org.andengine.opengl.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

import java.io.IOException;

public class FontFactory {

    private static String sAssetBasePath = "";

    public static void setAssetBasePath(final String pAssetBasePath) {
        if (pAssetBasePath.endsWith("/") || pAssetBasePath.length() == 0) {
            sAssetBasePath = pAssetBasePath;
        } else {
            throw new IllegalArgumentException("pAssetBasePath must be empty or end with '/'.");
        }
    }

    public static Font createFromAsset(final FontManager pFontManager, final TextureManager pTextureManager, final int pTextureWidth,
                                       final int pTextureHeight, final TextureOptions pTextureOptions, final AssetManager pAssetManager,
                                       final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
        final String assetPath = sAssetBasePath + pAssetPath;
        try {
            // Unlike the engine, which hands the path straight to Typeface.createFromAsset, this
            // stub first opens and closes the asset, so a missing font fails here with the joined
            // path and the IOException as its cause.
            pAssetManager.open(assetPath).close();
        } catch (final IOException e) {
            throw new RuntimeException("Font asset not found: " + assetPath, e);
        }
        final Typeface typeface = Typeface.createFromAsset(pAssetManager, assetPath);
        final BitmapTextureAtlas texture = new BitmapTextureAtlas(pTextureManager, pTextureWidth, pTextureHeight, pTextureOptions);
        return new Font(pFontManager, texture, typeface, pSize, pAntiAlias, pColor);
    }
}
