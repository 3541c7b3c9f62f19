package com.brarero.fivepopgame.service.models;

import java.util.ArrayList;

/**
 * Leaderboard answer: the player's Facebook friends in rank order.
 */
public class FriendsModel extends BaseModel {

    private ArrayList<FriendModel> friends;

    public ArrayList<FriendModel> getFriends() {
        return friends;
    }
}
