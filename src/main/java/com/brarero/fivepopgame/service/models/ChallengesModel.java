package com.brarero.fivepopgame.service.models;

/**
 * A level's targets: either a number of balls of each colour or, when all colours are 0, a total
 * number of balls of any colour. 0 means no target.
 */
public class ChallengesModel {

    private int total;
    private int red;
    private int green;
    private int blue;
    private int yellow;
    private int orange;
    private int lila;
    private int pink;

    public int getTotal() {
        return total;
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

    public int getYellow() {
        return yellow;
    }

    public int getOrange() {
        return orange;
    }

    public int getLila() {
        return lila;
    }

    public int getPink() {
        return pink;
    }
}
