/*
 * Stand-in for AndEngine GLES2 org.andengine.engine.options.AudioOptions: whether the engine makes
 * its sound and music managers.
 */
package org.andengine.engine.options;

public class AudioOptions {

    private boolean mNeedsMusic;
    private boolean mNeedsSound;

    public boolean needsMusic() {
        return this.mNeedsMusic;
    }

    public AudioOptions setNeedsMusic(final boolean pNeedsMusic) {
        this.mNeedsMusic = pNeedsMusic;
        return this;
    }

    public boolean needsSound() {
        return this.mNeedsSound;
    }

    public AudioOptions setNeedsSound(final boolean pNeedsSound) {
        this.mNeedsSound = pNeedsSound;
        return this;
    }
}
