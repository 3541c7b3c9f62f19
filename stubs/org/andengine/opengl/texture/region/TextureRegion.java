/*
 * Stand-in for AndEngine GLES2 org.andengine.opengl.texture.region.TextureRegion.
 */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegion implements ITextureRegion {

    private final ITexture mTexture;
    private float mTextureX;
    private float mTextureY;
    private final float mWidth;
    private final float mHeight;

    public TextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pWidth, final float pHeight) {
        this.mTexture = pTexture;
        this.mTextureX = pTextureX;
        this.mTextureY = pTextureY;
        this.mWidth = pWidth;
        this.mHeight = pHeight;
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

    /**
     * Only the position is stored, unlike AndEngine's TextureRegion, which also recomputes its UV
     * coordinates whenever the position changes.
     */
    @Override
    public void setTexturePosition(final float pTextureX, final float pTextureY) {
        this.mTextureX = pTextureX;
        this.mTextureY = pTextureY;
    }

    @Override
    public float getWidth() {
        return this.mWidth;
    }

    @Override
    public float getHeight() {
        return this.mHeight;
    }
}
