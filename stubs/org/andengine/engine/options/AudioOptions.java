/*
 * Stand-in for AndEngine GLES2 org.andengine.engine.options.AudioOptions: whether the game needs
 * music and sound. The engine makes its sound manager only when sound is needed.
 */
package org.andengine.engine.options;

public class AudioOptions {

    private boolean mNeedsMusic;
    private boolean mNeedsSound;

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
