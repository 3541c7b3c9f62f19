package com.brarero.fivepopgame.service.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The player's state as the server holds it, sent with registration, sync and the Facebook calls.
 * levels lists the levels the player has finished, in order, so the last entry's level number is
 * the furthest one and levels.size() + 1 is the level to play next. claims are the gifts waiting
 * for the player.
 */
public class GameDataModel implements Parcelable {

    private String id;
    private int bomb;
    private int sound;
    private int lifeTest;
    private ArrayList<LevelModel> levels;
    private ArrayList<ClaimModel> claims;

    public String getId() {
        return id;
    }

    public int getBomb() {
        return bomb;
    }

    /**
     * 1 turns music on at first opening, 2 turns it off, other values keep the setting.
     */
    public int getSound() {
        return sound;
    }

    /**
     * 1 puts the player in the life test (10 hearts instead of 5).
     */
    public int getLifeTest() {
        return lifeTest;
    }

    public ArrayList<LevelModel> getLevels() {
        return levels;
    }

    public ArrayList<ClaimModel> getClaims() {
        return claims;
    }

    public GameDataModel() {
    }

    /**
     * Read order must match writeToParcel. The two lists travel as Gson JSON text, so their
     * elements need not be Parcelable themselves.
     */
    public GameDataModel(Parcel in) {
        Gson gson = new Gson();
        id = in.readString();
        bomb = in.readInt();
        sound = in.readInt();
        lifeTest = in.readInt();
        levels = gson.fromJson(in.readString(), new TypeToken<ArrayList<LevelModel>>() {}.getType());
        claims = gson.fromJson(in.readString(), new TypeToken<ArrayList<ClaimModel>>() {}.getType());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Gson gson = new Gson();
        dest.writeString(id);
        dest.writeInt(bomb);
        dest.writeInt(sound);
        dest.writeInt(lifeTest);
        dest.writeString(gson.toJson(levels));
        dest.writeString(gson.toJson(claims));
    }

    public static final Parcelable.Creator<GameDataModel> CREATOR = new Parcelable.Creator<GameDataModel>() {
        @Override
        public GameDataModel createFromParcel(Parcel source) {
            return new GameDataModel(source);
        }

        @Override
        public GameDataModel[] newArray(int size) {
            return new GameDataModel[size];
        }
    };
}
