/*
 * Stand-in for AndEngine GLES2 org.andengine.opengl.texture.TextureOptions: the filtering a texture
 * asks for (kept only; nothing is drawn).
 */
package org.andengine.opengl.texture;

import android.opengl.GLES20;

public class TextureOptions {

    public static final TextureOptions NEAREST = new TextureOptions(GLES20.GL_NEAREST, GLES20.GL_NEAREST);
    public static final TextureOptions BILINEAR = new TextureOptions(GLES20.GL_LINEAR, GLES20.GL_LINEAR);

    public final int mMinFilter;
    public final int mMagFilter;

    public TextureOptions(final int pMinFilter, final int pMagFilter) {
        this.mMinFilter = pMinFilter;
        this.mMagFilter = pMagFilter;
    }
}
