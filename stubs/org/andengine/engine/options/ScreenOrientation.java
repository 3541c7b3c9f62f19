/*
 * Stand-in for AndEngine GLES2 org.andengine.engine.options.ScreenOrientation.
 */
package org.andengine.engine.options;

import android.content.pm.ActivityInfo;

/**
 * Only PORTRAIT_FIXED exists here, whereas AndEngine also offers landscape and sensor
 * orientations.
 */
public enum ScreenOrientation {
    PORTRAIT_FIXED(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    private final int mActivityInfoScreenOrientation;

    ScreenOrientation(final int pActivityInfoScreenOrientation) {
        this.mActivityInfoScreenOrientation = pActivityInfoScreenOrientation;
    }

    public int getActivityInfoScreenOrientation() {
        return this.mActivityInfoScreenOrientation;
    }
}
