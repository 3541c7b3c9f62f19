package com.brarero.fivepopgame.service.models;

/**
 * One obstacle cell of a level, on the game's 50-column grid over the square at the bottom of the
 * screen (x 0..49 from the left, y 0..49 from the top of that square).
 */
public class ObstacleModel {

    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
