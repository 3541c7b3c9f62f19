/*
 * Stand-in for AndEngine GLES2 org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource:
 * an image file in the app's assets. Its size is read from the file when it is made (the PNG
 * header, or the bitmap bounds for other formats); a missing asset fails at once.
 */
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.andengine.opengl.texture.atlas.source.ITextureAtlasSource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class AssetBitmapTextureAtlasSource implements ITextureAtlasSource {

    private static final byte[] PNG_SIGNATURE = {(byte) 137, 80, 78, 71, 13, 10, 26, 10};

    private final String mAssetPath;
    private final int mWidth;
    private final int mHeight;
    private int mTextureX;
    private int mTextureY;

    /**
     * Only the image size is read here and no pixels are ever decoded, unlike AndEngine's asset
     * source, which also decodes the bitmap when the atlas is loaded.
     */
    public AssetBitmapTextureAtlasSource(final Context pContext, final String pAssetPath) {
        this.mAssetPath = pAssetPath;
        try {
            final int[] size = readImageSize(pContext, pAssetPath);
            this.mWidth = size[0];
            this.mHeight = size[1];
        } catch (final IOException e) {
            throw new RuntimeException("Failed loading Bitmap in AssetBitmapTextureAtlasSource. AssetPath: " + pAssetPath, e);
        }
    }

    private static int[] readImageSize(final Context pContext, final String pAssetPath) throws IOException {
        final DataInputStream in = new DataInputStream(pContext.getAssets().open(pAssetPath));
        try {
            final byte[] signature = new byte[8];
            in.readFully(signature);
            if (Arrays.equals(signature, PNG_SIGNATURE)) {
                // The first chunk is IHDR: length, type, then width and height as big-endian ints.
                in.readInt();
                in.readInt();
                return new int[]{in.readInt(), in.readInt()};
            }
        } finally {
            in.close();
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        final InputStream boundsIn = pContext.getAssets().open(pAssetPath);
        try {
            BitmapFactory.decodeStream(boundsIn, null, options);
        } finally {
            boundsIn.close();
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not an image: " + pAssetPath);
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    @Override
    public int getTextureX() {
        return this.mTextureX;
    }

    @Override
    public int getTextureY() {
        return this.mTextureY;
    }

    @Override
    public void setTexturePosition(final int pTextureX, final int pTextureY) {
        this.mTextureX = pTextureX;
        this.mTextureY = pTextureY;
    }

    @Override
    public int getTextureWidth() {
        return this.mWidth;
    }

    @Override
    public int getTextureHeight() {
        return this.mHeight;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "(" + this.mAssetPath + ")";
    }
}
