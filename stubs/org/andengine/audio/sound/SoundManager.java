/*
 * Stand-in for AndEngine GLES2 org.andengine.audio.sound.SoundManager: one Android SoundPool for the
 * game's sounds. A sound counts as loaded once the pool reports it loaded.
 */
package org.andengine.audio.sound;

import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

public class SoundManager {

    private static final int SOUND_STATUS_OK = 0;

    private final SoundPool mSoundPool;
    private final SparseArray<Sound> mSoundMap = new SparseArray<Sound>();

    public SoundManager(final int pMaxSimultaneousStreams) {
        this.mSoundPool = new SoundPool(pMaxSimultaneousStreams, AudioManager.STREAM_MUSIC, 0);
        this.mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(final SoundPool pSoundPool, final int pSoundID, final int pStatus) {
                if (pStatus == SOUND_STATUS_OK) {
                    final Sound sound;
                    synchronized (SoundManager.this.mSoundMap) {
                        sound = SoundManager.this.mSoundMap.get(pSoundID);
                    }
                    if (sound != null) {
                        sound.setLoaded(true);
                    }
                }
            }
        });
    }

    public SoundPool getSoundPool() {
        return this.mSoundPool;
    }

    public void add(final Sound pSound) {
        synchronized (this.mSoundMap) {
            this.mSoundMap.put(pSound.getSoundID(), pSound);
        }
    }

    public void remove(final Sound pSound) {
        synchronized (this.mSoundMap) {
            this.mSoundMap.remove(pSound.getSoundID());
        }
    }

    public void releaseAll() {
        // Only the pool is released here: the sounds keep their loaded flag and map entries,
        // whereas AndEngine's releaseAll first releases each sound.
        this.mSoundPool.release();
    }
}
