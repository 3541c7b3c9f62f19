/*
 * Wraps a single GameDataModel so it can cross Android components through a Parcel and be rendered
 * as JSON. CREATOR rebuilds instances through the Parcel constructor, which reads the one nested
 * parcelable that writeToParcel wrote.
 */
package com.brarero.fivepopgame.service.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class UserSyncModel extends BaseModel implements Parcelable {

    private GameDataModel gameData;

    public GameDataModel getGameData() {
        return gameData;
    }

    public void setGameData(GameDataModel gameData) {
        this.gameData = gameData;
    }


    public UserSyncModel() {
    }

    public UserSyncModel(Parcel in) {
        // A null gameData written by writeParcelable comes back as null here.
        gameData = in.readParcelable(GameDataModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(gameData, flags);
    }

    public static final Parcelable.Creator<UserSyncModel> CREATOR = new Parcelable.Creator<UserSyncModel>() {
        @Override
        public UserSyncModel createFromParcel(Parcel source) {
            return new UserSyncModel(source);
        }

        @Override
        public UserSyncModel[] newArray(int size) {
            return new UserSyncModel[size];
        }
    };

    /**
     * The JSON holds only the game data, not this wrapper, so it reads as the bare GameDataModel
     * object.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(getGameData());
    }
}
