package com.brarero.fivepopgame.service.models;

import java.util.ArrayList;
import java.util.Map;

/**
 * One level of the level set. The rates are percentages (0-100) rolled per ball; the random
 * values are the ball scale range; colorCount is 1..7; the time thresholds are seconds for the
 * stars (lower is better). texts is keyed by language ("en"). In the player's game data only id
 * and level are set.
 */
public class LevelModel {

    private String id;
    private int level;
    private int colorCount;
    private float jokerRate;
    private float brickRate;
    private float minRandomValue;
    private float maxRandomValue;
    private float pointRate;
    private String backgroundImageName;
    private int bombBonus;
    private int timeThreshold1;
    private int timeThreshold2;
    private ChallengesModel challenges;
    private ArrayList<ObstacleModel> obstacles;
    private Map<String, TextsModel> texts;
    private String image;
    private String imageName;

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getColorCount() {
        return colorCount;
    }

    public float getJokerRate() {
        return jokerRate;
    }

    public float getBrickRate() {
        return brickRate;
    }

    public float getMinRandomValue() {
        return minRandomValue;
    }

    public float getMaxRandomValue() {
        return maxRandomValue;
    }

    public float getPointRate() {
        return pointRate;
    }

    public String getBackgroundImageName() {
        return backgroundImageName;
    }

    public int getBombBonus() {
        return bombBonus;
    }

    public int getTimeThreshold1() {
        return timeThreshold1;
    }

    public int getTimeThreshold2() {
        return timeThreshold2;
    }

    public ChallengesModel getChallenges() {
        return challenges;
    }

    public ArrayList<ObstacleModel> getObstacles() {
        return obstacles;
    }

    public Map<String, TextsModel> getTexts() {
        return texts;
    }

    public String getImage() {
        return image;
    }

    public String getImageName() {
        return imageName;
    }
}
