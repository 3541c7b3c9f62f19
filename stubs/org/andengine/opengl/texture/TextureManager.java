/*
 * Stand-in for AndEngine GLES2 org.andengine.opengl.texture.TextureManager: keeps the textures that
 * were loaded.
 */
package org.andengine.opengl.texture;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TextureManager {

    private final Set<ITexture> mTexturesLoaded = Collections.synchronizedSet(new HashSet<ITexture>());

    public boolean loadTexture(final ITexture pTexture) {
        return this.mTexturesLoaded.add(pTexture);
    }
}
