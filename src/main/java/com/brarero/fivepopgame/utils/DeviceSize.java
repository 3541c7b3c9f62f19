/*
 * Measures the display in pixels and reserves a 50 dp banner strip at the bottom of the height.
 * getDeviceRatio subtracts the banner height from the screen height, divides by the width and
 * divides the given ratio by that result. Display size comes from getSize on API 13 and later, and
 * from getWidth/getHeight before that. A static game width is also stored and read through
 * accessors.
 */
package com.brarero.fivepopgame.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public class DeviceSize {

    /**
     * Process-wide value that stays 0 until setGameWidth is called; nothing here computes it.
     */
    public static float gameWidth;

    /**
     * Example: 1080x1920 at density 3.0 reserves 150 px, giving 1770/1080 ≈ 1.639; a ratio of 1.5
     * then returns about 0.915.
     */
    public static float getDeviceRatio(Activity activity, float ratio){

        WindowManager wm = activity.getWindowManager();
        float yRatio;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            float realHeightPixel = size.y - getBannerHeightPixels(activity);
            int realWidthPixel = size.x;

            // The division is done in float because the height is a float, so the fraction is
            // kept.
            yRatio = realHeightPixel/realWidthPixel;
        } else {
            Display backwardCompatibleDisplay = wm.getDefaultDisplay();
            float realHeightPixel = backwardCompatibleDisplay.getHeight() - getBannerHeightPixels(activity);
            int realWidthPixel = backwardCompatibleDisplay.getWidth();

            yRatio = realHeightPixel/realWidthPixel;
        }

        return ratio/yRatio;
    }

    /**
     * Returns the full display width in pixels as a float, with no banner adjustment.
     */
    public static float getDeviceWidth(Activity activity) {

        WindowManager wm = activity.getWindowManager();
        int realWidthPixel;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);

            realWidthPixel = size.x;
        } else {
            Display backwardCompatibleDisplay = wm.getDefaultDisplay();

            realWidthPixel = backwardCompatibleDisplay.getWidth();
        }

        return realWidthPixel;
    }

    /**
     * Returns the 50 dp banner height in pixels, for example 150 at density 3.0.
     */
    public static float getBannerHeightPixels(Activity activity) {

        final Resources resources = activity.getResources();
        Log.d("density" , "" + resources.getDisplayMetrics().density);
        int rawHeightDp = 50;

        // Multiplies the 50 dp by the display density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rawHeightDp, resources.getDisplayMetrics());
    }

    public static float getDensity(Activity activity) {

        final Resources resources = activity.getResources();
        final float scale = resources.getDisplayMetrics().density;

        return scale;
    }

    public static float getGameWidth() {
        return gameWidth;
    }

    public static void setGameWidth(float gameWidth) {
        DeviceSize.gameWidth = gameWidth;
    }

}
