/*
 * Stand-in for AndEngine GLES2 org.andengine.opengl.texture.atlas.source.ITextureAtlasSource: an
 * image of a known size and its place in a texture atlas.
 */
package org.andengine.opengl.texture.atlas.source;

public interface ITextureAtlasSource {

    int getTextureX();

    int getTextureY();

    void setTexturePosition(int pTextureX, int pTextureY);

    int getTextureWidth();

    int getTextureHeight();
}
