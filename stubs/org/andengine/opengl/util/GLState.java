/*
 * Stand-in for AndEngine GLES2 org.andengine.opengl.util.GLState. There is no OpenGL context: it
 * only keeps the switches set on it.
 */
package org.andengine.opengl.util;

public class GLState {

    private boolean mDitherEnabled;

    public boolean enableDither() {
        final boolean changed = !this.mDitherEnabled;
        this.mDitherEnabled = true;
        return changed;
    }
}
