package com.brarero.fivepopgame.service.models;

/**
 * Version answer: level is the version of the level set, android the store's newest versionCode,
 * interstitial > 0 switches interstitials on from level interstitialAndroid.
 */
public class LevelVersionModel extends BaseModel {

    private int level;
    private int android;
    private int interstitial;
    private int interstitialAndroid;

    public int getLevel() {
        return level;
    }

    public int getAndroid() {
        return android;
    }

    public int getInterstitial() {
        return interstitial;
    }

    public int getInterstitialAndroid() {
        return interstitialAndroid;
    }
}
