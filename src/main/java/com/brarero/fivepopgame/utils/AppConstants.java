/*
 * Holds shared integer constants: four distinct game-activity codes (20, 30, 40, 50) and two
 * minimum level thresholds, 1 and 8.
 */
package com.brarero.fivepopgame.utils;

public class AppConstants {

    public static final int GAME_ACTIVITY_FINISH_CODE = 40;
    public static final int GAME_ACTIVITY_FINISH_CODE_WITH_RIP = 50;
    public static final int GAME_ACTIVITY_RESUME_CODE = 20;
    public static final int GAME_ACTIVITY_RETRY_CODE = 30;

    public static final int INTERSTITIAL_MIN_LEVEL = 1;
    public static final int REWARDED_VIDEO_MIN_LEVEL = 8;

}
