/*
 * Stand-in for AndEngine GLES2 org.andengine.opengl.font.FontManager: keeps the fonts that were
 * loaded.
 */
package org.andengine.opengl.font;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FontManager {

    private final Set<Font> mFontsManaged = Collections.synchronizedSet(new HashSet<Font>());

    public boolean loadFont(final Font pFont) {
        return this.mFontsManaged.add(pFont);
    }
}
