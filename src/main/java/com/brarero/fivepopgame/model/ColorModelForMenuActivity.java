package com.brarero.fivepopgame.model;

/**
 * A view colour: red, green and blue from 0 to 255, as android.graphics.Color.rgb takes them.
 */
public class ColorModelForMenuActivity {

    private int red;

    private int green;

    private int blue;

    public ColorModelForMenuActivity(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }
}
