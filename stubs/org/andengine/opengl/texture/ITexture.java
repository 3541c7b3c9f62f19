/*
 * Stand-in for AndEngine GLES2 org.andengine.opengl.texture.ITexture: a texture of a fixed size.
 * There is no OpenGL: loading only registers it with its texture manager.
 */
package org.andengine.opengl.texture;

public interface ITexture {

    int getWidth();

    int getHeight();

    TextureOptions getTextureOptions();

    void load();
}
