/*
 * Stand-in for AndEngine GLES2 org.andengine.entity.util.FPSLogger: an update handler that counts
 * updates and logs the updates per second every five seconds.
 */
package org.andengine.entity.util;

import android.util.Log;

import org.andengine.engine.handler.IUpdateHandler;

public class FPSLogger implements IUpdateHandler {

    private static final float AVERAGE_DURATION_DEFAULT = 5;

    private final float mAverageDuration;
    private float mSecondsElapsed;
    private int mFrames;

    public FPSLogger() {
        this.mAverageDuration = AVERAGE_DURATION_DEFAULT;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        this.mFrames++;
        this.mSecondsElapsed += pSecondsElapsed;
        if (this.mSecondsElapsed > this.mAverageDuration) {
            Log.d("AndEngine", String.format("FPS: %.2f", this.mFrames / this.mSecondsElapsed));
            this.reset();
        }
    }

    @Override
    public void reset() {
        this.mFrames = 0;
        this.mSecondsElapsed = 0;
    }
}
