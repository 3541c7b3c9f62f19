/*
 * Stand-in for AndEngine GLES2 org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder:
 * gives each source a place in the atlas, or fails when they do not fit.
 */
package org.andengine.opengl.texture.atlas.buildable.builder;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.source.ITextureAtlasSource;

import java.util.List;

public interface ITextureAtlasBuilder<S extends ITextureAtlasSource, A extends ITexture> {

    void build(A pTextureAtlas, List<S> pTextureAtlasSources) throws TextureAtlasBuilderException;

    class TextureAtlasBuilderException extends Exception {

        public TextureAtlasBuilderException(final String pMessage) {
            super(pMessage);
        }
    }
}
