/*
 * Mutable pair of a color value string and a challenge count, both set by the constructor and
 * changeable afterwards through the setters.
 */
package com.brarero.fivepopgame.model;

public class ColorCountModel {

    private String colorValue;

    private int challengeCount;

    public ColorCountModel(String colorValue, int challengeCount) {
        this.colorValue = colorValue;
        this.challengeCount = challengeCount;
    }

    public String getColorValue() {
        return colorValue;
    }

    public void setColorValue(String colorValue) {
        this.colorValue = colorValue;
    }

    public int getChallengeCount() {
        return challengeCount;
    }

    public void setChallengeCount(int challengeCount) {
        this.challengeCount = challengeCount;
    }
}
