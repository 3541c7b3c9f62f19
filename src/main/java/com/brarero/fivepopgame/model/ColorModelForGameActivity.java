/*
 * Mutable holder of one colour's three float channels, each read and changed on its own.
 */
package com.brarero.fivepopgame.model;

/**
 * An engine colour: red, green and blue from 0 to 1.
 */
public class ColorModelForGameActivity {

    private float red;

    private float green;

    private float blue;

    /**
     * The values are stored as given; nothing checks or clamps them to the 0 to 1 range.
     */
    public ColorModelForGameActivity(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public float getRed() {
        return red;
    }

    public void setRed(float red) {
        this.red = red;
    }

    public float getGreen() {
        return green;
    }

    public void setGreen(float green) {
        this.green = green;
    }

    public float getBlue() {
        return blue;
    }

    public void setBlue(float blue) {
        this.blue = blue;
    }
}
