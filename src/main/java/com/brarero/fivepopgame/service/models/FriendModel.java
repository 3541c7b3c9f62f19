package com.brarero.fivepopgame.service.models;

/**
 * One leaderboard entry: time in seconds, point the score, picture an image URL (may be null).
 */
public class FriendModel {

    private String name;
    private int time;
    private int point;
    private String picture;

    public String getName() {
        return name;
    }

    public int getTime() {
        return time;
    }

    public int getPoint() {
        return point;
    }

    public String getPicture() {
        return picture;
    }
}
