package com.brarero.fivepopgame.service.models;

import java.util.ArrayList;

/**
 * The whole level set. Level n of the game is getLevels().get(n - 1). It is also what
 * LevelManager writes to and reads from the level file with Gson.
 */
public class LevelsModel extends BaseModel {

    private ArrayList<LevelModel> levels;

    public ArrayList<LevelModel> getLevels() {
        return levels;
    }
}
