/*
 * Stand-in for AndEngine GLES2 org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas: a
 * texture of a fixed size holding image sources at given places. A source that does not fit inside
 * the atlas is refused, as the engine refuses it.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Only asset sources can be added here, where the engine's atlas takes any bitmap texture atlas
 * source; no pixels are ever read from them.
 */
public class BitmapTextureAtlas implements ITexture {

    private final TextureManager mTextureManager;
    private final int mWidth;
    private final int mHeight;
    private final TextureOptions mTextureOptions;
    private final List<AssetBitmapTextureAtlasSource> mTextureAtlasSources = new ArrayList<AssetBitmapTextureAtlasSource>();

    public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight,
                              final TextureOptions pTextureOptions) {
        this.mTextureManager = pTextureManager;
        this.mWidth = pWidth;
        this.mHeight = pHeight;
        this.mTextureOptions = pTextureOptions;
    }

    @Override
    public int getWidth() {
        return this.mWidth;
    }

    @Override
    public int getHeight() {
        return this.mHeight;
    }

    @Override
    public TextureOptions getTextureOptions() {
        return this.mTextureOptions;
    }

    public void addTextureAtlasSource(final AssetBitmapTextureAtlasSource pTextureAtlasSource, final int pTextureX, final int pTextureY) {
        if (pTextureX < 0 || pTextureY < 0 || pTextureX + pTextureAtlasSource.getTextureWidth() > this.mWidth
                || pTextureY + pTextureAtlasSource.getTextureHeight() > this.mHeight) {
            throw new IllegalArgumentException("Supplied pTextureAtlasSource must not exceed bounds of Texture: " + pTextureAtlasSource
                    + " " + pTextureAtlasSource.getTextureWidth() + "x" + pTextureAtlasSource.getTextureHeight() + " at " + pTextureX + ","
                    + pTextureY + " in " + this.mWidth + "x" + this.mHeight);
        }
        pTextureAtlasSource.setTexturePosition(pTextureX, pTextureY);
        this.mTextureAtlasSources.add(pTextureAtlasSource);
    }

    @Override
    public void load() {
        this.mTextureManager.loadTexture(this);
    }
}
