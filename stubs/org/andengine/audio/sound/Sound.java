/*
 * Stand-in for AndEngine GLES2 org.andengine.audio.sound.Sound: one sound of the engine's SoundPool,
 * played once or looping at its volume.
 */
package org.andengine.audio.sound;

public class Sound {

    private final SoundManager mSoundManager;
    private final int mSoundID;
    private int mStreamID = 0;
    private volatile boolean mLoaded;
    private boolean mLooping;
    private float mVolume = 1.0f;

    Sound(final SoundManager pSoundManager, final int pSoundID) {
        this.mSoundManager = pSoundManager;
        this.mSoundID = pSoundID;
    }

    public int getSoundID() {
        return this.mSoundID;
    }

    public boolean isLoaded() {
        return this.mLoaded;
    }

    void setLoaded(final boolean pLoaded) {
        this.mLoaded = pLoaded;
    }

    public void setLooping(final boolean pLooping) {
        this.mLooping = pLooping;
        if (this.mStreamID != 0) {
            this.mSoundManager.getSoundPool().setLoop(this.mStreamID, pLooping ? -1 : 0);
        }
    }

    public void setVolume(final float pVolume) {
        this.mVolume = pVolume;
        if (this.mStreamID != 0) {
            this.mSoundManager.getSoundPool().setVolume(this.mStreamID, pVolume, pVolume);
        }
    }

    /**
     * No check is made for a released sound here, whereas AndEngine's Sound throws when played
     * after release.
     */
    public void play() {
        this.mStreamID = this.mSoundManager.getSoundPool().play(this.mSoundID, this.mVolume, this.mVolume, 1, this.mLooping ? -1 : 0, 1.0f);
    }

    public void stop() {
        if (this.mStreamID != 0) {
            this.mSoundManager.getSoundPool().stop(this.mStreamID);
        }
    }

    public void release() {
        this.mSoundManager.getSoundPool().unload(this.mSoundID);
        this.mSoundManager.remove(this);
        this.mLoaded = false;
    }
}
