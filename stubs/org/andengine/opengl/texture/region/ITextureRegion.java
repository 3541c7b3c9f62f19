/*
 * Stand-in for AndEngine GLES2 org.andengine.opengl.texture.region.ITextureRegion: a rectangle of a
 * texture. Sprites take its width and height as their size.
 */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public interface ITextureRegion {

    ITexture getTexture();

    float getTextureX();

    float getTextureY();

    void setTexturePosition(float pTextureX, float pTextureY);

    float getWidth();

    float getHeight();
}
