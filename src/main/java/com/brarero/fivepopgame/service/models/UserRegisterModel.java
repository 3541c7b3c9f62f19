/*
 * Carries a token string and a nested GameDataModel through a Parcel. writeToParcel writes the
 * token and then the game data, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so the two must change together.
 */
package com.brarero.fivepopgame.service.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UserRegisterModel extends BaseModel implements Parcelable {

    private String token;
    private GameDataModel gameData;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public GameDataModel getGameData() {
        return gameData;
    }

    public void setGameData(GameDataModel gameData) {
        this.gameData = gameData;
    }

    public UserRegisterModel() {
    }

    /**
     * Reads in write order, token first; swapping these two reads would misalign the parcel data.
     */
    public UserRegisterModel(Parcel in) {
        token = in.readString();
        gameData = in.readParcelable(GameDataModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        // flags is passed through so the nested object is written under the same parcel flags as
        // this one.
        dest.writeParcelable(gameData, flags);
    }

    public static final Parcelable.Creator<UserRegisterModel> CREATOR = new Parcelable.Creator<UserRegisterModel>() {
        @Override
        public UserRegisterModel createFromParcel(Parcel source) {
            return new UserRegisterModel(source);
        }

        @Override
        public UserRegisterModel[] newArray(int size) {
            return new UserRegisterModel[size];
        }
    };
}
