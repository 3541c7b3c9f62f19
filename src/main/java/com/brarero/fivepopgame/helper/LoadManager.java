/*
 * Reads a raw resource fully into memory and decodes it as a GIF. Returns null if reading or
 * decoding throws an IOException.
 */
package com.brarero.fivepopgame.helper;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import pl.droidsonroids.gif.GifDrawable;

public class LoadManager {

    public static GifDrawable loadResourceForGifAnimation(Activity context, int resourceId) {

        InputStream inputStream = context.getResources().openRawResource(resourceId);

        GifDrawable gifFromStream = null;
        try {
            byte[] byteArray = IOUtils.toByteArray(inputStream);
            gifFromStream = new GifDrawable(byteArray);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so the resource stream is always closed.
            IOUtils.closeQuietly(inputStream);
        }

        return gifFromStream;
    }
}
