package com.brarero.fivepopgame.helper;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

/**
 * AndEngine scales an entity about its centre, so a scaled entity is drawn inset from its
 * position by half of what the scale took away. These offsets let callers place the drawn, scaled
 * bounds where they want them: setPosition(x - differenceSpriteScaledWidth, ...).
 */
public class DifferenceCalculator {

    public static float differenceSpriteScaledWidth(Sprite sprite) {
        return (sprite.getWidth() - sprite.getWidthScaled()) / 2f;
    }

    public static float differenceSpriteScaledHeight(Sprite sprite) {
        return (sprite.getHeight() - sprite.getHeightScaled()) / 2f;
    }

    public static float differenceTextScaledWidth(Text text) {
        return (text.getWidth() - text.getWidthScaled()) / 2f;
    }

    public static float differenceTextScaledHeight(Text text) {
        return (text.getHeight() - text.getHeightScaled()) / 2f;
    }

    /**
     * The distance between two centres, (x1, y1) and (x2, y2).
     */
    public static double getDifferenceBetweenTwoBodies(double x1, double x2, double y1, double y2) {
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }
}
