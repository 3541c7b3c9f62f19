/*
 * Stand-in for AndEngine GLES2 org.andengine.opengl.texture.region.TiledTextureRegion: a sheet cut
 * into columns and rows of equal tiles, counted row by row. Its width and height are one tile's.
 */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion implements ITextureRegion {

    private final ITexture mTexture;
    private float mTextureX;
    private float mTextureY;
    private final float mTileWidth;
    private final float mTileHeight;
    private final int mTileColumns;
    private final int mTileRows;

    public TiledTextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pWidth,
                              final float pHeight, final int pTileColumns, final int pTileRows) {
        this.mTexture = pTexture;
        this.mTextureX = pTextureX;
        this.mTextureY = pTextureY;
        this.mTileColumns = pTileColumns;
        this.mTileRows = pTileRows;
        this.mTileWidth = pWidth / pTileColumns;
        this.mTileHeight = pHeight / pTileRows;
    }

    public int getTileCount() {
        return this.mTileColumns * this.mTileRows;
    }

    @Override
    public ITexture getTexture() {
        return this.mTexture;
    }

    @Override
    public float getTextureX() {
        return this.mTextureX;
    }

    @Override
    public float getTextureY() {
        return this.mTextureY;
    }

    @Override
    public void setTexturePosition(final float pTextureX, final float pTextureY) {
        this.mTextureX = pTextureX;
        this.mTextureY = pTextureY;
    }

    @Override
    public float getWidth() {
        return this.mTileWidth;
    }

    @Override
    public float getHeight() {
        return this.mTileHeight;
    }
}
