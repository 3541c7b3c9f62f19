/*
 * Stand-in for AndEngine GLES2 org.andengine.audio.sound.SoundFactory: loads sounds from the app's
 * assets under the asset base path into the engine's SoundPool. The asset is copied to the cache
 * folder and the pool loads that file. A missing asset throws the asset manager's IOException.
 */
package org.andengine.audio.sound;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SoundFactory {

    private static String sAssetBasePath = "";

    public static void setAssetBasePath(final String pAssetBasePath) {
        if (pAssetBasePath.endsWith("/") || pAssetBasePath.length() == 0) {
            sAssetBasePath = pAssetBasePath;
        } else {
            throw new IllegalArgumentException("pAssetBasePath must be empty or end with '/'.");
        }
    }

    public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath)
            throws IOException {
        final String assetPath = sAssetBasePath + pAssetPath;
        final File soundFile = new File(pContext.getCacheDir(), "sound_" + assetPath.replace('/', '_'));

        final InputStream in = pContext.getAssets().open(assetPath);
        try {
            final OutputStream out = new FileOutputStream(soundFile);
            try {
                final byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }

        final Sound sound = new Sound(pSoundManager, pSoundManager.getSoundPool().load(soundFile.getPath(), 1));
        pSoundManager.add(sound);
        return sound;
    }
}
