/*
 * Stand-in for AndEngine GLES2 org.andengine.util.math.MathUtils: random numbers in a range and
 * angle conversion.
 */
package org.andengine.util.math;

import java.util.Random;

public final class MathUtils {

    public static final Random RANDOM = new Random(System.nanoTime());

    private MathUtils() {
    }

    /**
     * A float from pMin (inclusive) to pMax (exclusive).
     */
    public static float random(final float pMin, final float pMax) {
        return pMin + RANDOM.nextFloat() * (pMax - pMin);
    }

    public static float radToDeg(final float pRad) {
        return (float) Math.toDegrees(pRad);
    }

    public static float degToRad(final float pDegree) {
        return (float) Math.toRadians(pDegree);
    }
}
