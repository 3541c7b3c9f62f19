// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif.GifDrawable), whose decoder
// is Android-native code. This one reads only the GIF's structure: its logical screen size (the
// drawable's intrinsic size) and the delays in its frames' Graphic Control Extensions (the length
// of one play). Frames are not decoded and nothing is drawn. start() plays once for that length,
// divided by the speed factor, then calls each AnimationListener on the main looper.
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final int width;
    private final int height;
    // Length of one play, in milliseconds: the sum of the frames' delays.
    private final long duration;

    private final List<AnimationListener> animationListeners = new ArrayList<>();

    private float speed = 1.0f;
    private boolean isRunning;

    private final Runnable completeTask = new Runnable() {
        @Override
        public void run() {
            isRunning = false;
            for (AnimationListener listener : new ArrayList<>(animationListeners)) {
                listener.onAnimationCompleted();
            }
        }
    };

    /**
     * Throws IOException when the bytes are not a whole GIF.
     */
    public GifDrawable(byte[] bytes) throws IOException {
        GifReader reader = new GifReader(bytes);
        width = reader.width;
        height = reader.height;
        duration = reader.duration;
    }

    public void setSpeed(float factor) {
        if (factor <= 0 || Float.isNaN(factor)) {
            throw new IllegalArgumentException("Speed factor is not positive");
        }
        speed = factor;
    }

    public void addAnimationListener(AnimationListener listener) {
        animationListeners.add(listener);
    }

    /**
     * Does nothing while already playing.
     */
    public void start() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        mainHandler.postDelayed(completeTask, (long) (duration / speed));
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    /**
     * Walks the GIF blocks: header, logical screen descriptor, colour tables, extensions, image
     * descriptors with their data sub-blocks, up to the trailer.
     */
    private static final class GifReader {

        private final byte[] bytes;
        private int position;

        int width;
        int height;
        long duration;

        GifReader(byte[] bytes) throws IOException {
            this.bytes = bytes;
            read();
        }

        private void read() throws IOException {
            if (bytes == null || bytes.length < 13) {
                throw new IOException("Not a GIF: too short");
            }
            String signature = new String(bytes, 0, 6, "US-ASCII");
            if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
                throw new IOException("Not a GIF: bad signature");
            }
            position = 6;

            width = readShort();
            height = readShort();
            int packed = readByte();
            position += 2; // background colour index, pixel aspect ratio
            if ((packed & 0x80) != 0) {
                skip(3 * (1 << ((packed & 0x07) + 1)));
            }

            int pendingDelay = 0;
            int frameCount = 0;
            while (true) {
                int introducer = readByte();
                if (introducer == 0x3B) { // trailer
                    break;
                } else if (introducer == 0x21) { // extension
                    int label = readByte();
                    if (label == 0xF9) { // graphic control extension
                        int blockSize = readByte();
                        int blockStart = position;
                        if (blockSize < 4) {
                            throw new IOException("Bad graphic control extension");
                        }
                        position += 1; // packed fields
                        pendingDelay = readShort() * 10; // hundredths of a second
                        position = blockStart + blockSize;
                    }
                    skipSubBlocks();
                } else if (introducer == 0x2C) { // image descriptor
                    position += 8; // left, top, width, height
                    int imagePacked = readByte();
                    if ((imagePacked & 0x80) != 0) {
                        skip(3 * (1 << ((imagePacked & 0x07) + 1)));
                    }
                    position += 1; // LZW minimum code size
                    skipSubBlocks();
                    duration += pendingDelay;
                    pendingDelay = 0;
                    frameCount++;
                } else {
                    throw new IOException("Bad GIF block 0x" + Integer.toHexString(introducer));
                }
            }
            if (frameCount == 0) {
                throw new IOException("GIF has no frames");
            }
        }

        private int readByte() throws IOException {
            if (position >= bytes.length) {
                throw new IOException("GIF is truncated");
            }
            return bytes[position++] & 0xFF;
        }

        private int readShort() throws IOException {
            int low = readByte();
            return low | (readByte() << 8);
        }

        private void skip(int count) throws IOException {
            position += count;
            if (position > bytes.length) {
                throw new IOException("GIF is truncated");
            }
        }

        private void skipSubBlocks() throws IOException {
            int size;
            while ((size = readByte()) != 0) {
                skip(size);
            }
        }
    }
}
