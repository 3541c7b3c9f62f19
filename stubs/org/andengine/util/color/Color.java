/*
 * Stand-in for AndEngine GLES2 org.andengine.util.color.Color: red, green, blue and alpha from 0
 * to 1. Entities copy a colour into their own, so the constants are never changed through them.
 */
package org.andengine.util.color;

public class Color {

    public static final Color WHITE = new Color(1, 1, 1, 1);
    public static final Color RED = new Color(1, 0, 0, 1);
    public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    /**
     * Only the four floats are kept, unlike AndEngine's Color, which also updates packed ABGR
     * values on every set.
     */
    private float mRed;
    private float mGreen;
    private float mBlue;
    private float mAlpha;

    public Color(final float pRed, final float pGreen, final float pBlue) {
        this(pRed, pGreen, pBlue, 1);
    }

    public Color(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
        this.set(pRed, pGreen, pBlue, pAlpha);
    }

    public Color(final Color pColor) {
        this.set(pColor);
    }

    public float getRed() {
        return this.mRed;
    }

    public float getGreen() {
        return this.mGreen;
    }

    public float getBlue() {
        return this.mBlue;
    }

    public float getAlpha() {
        return this.mAlpha;
    }

    public void set(final float pRed, final float pGreen, final float pBlue) {
        this.mRed = pRed;
        this.mGreen = pGreen;
        this.mBlue = pBlue;
    }

    public void set(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
        this.set(pRed, pGreen, pBlue);
        this.mAlpha = pAlpha;
    }

    public void set(final Color pColor) {
        this.set(pColor.mRed, pColor.mGreen, pColor.mBlue, pColor.mAlpha);
    }

    public void setAlpha(final float pAlpha) {
        this.mAlpha = pAlpha;
    }
}
