/*
 * Carries a token string, a conflict flag and a nested GameDataModel between Android components
 * through a Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them (string, one byte, nested parcelable), and CREATOR routes all unparceling through
 * that constructor, so any added field must be written and read at the same position in both.
 */
package com.brarero.fivepopgame.service.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UserFacebookModel extends BaseModel implements Parcelable {

    private String token;
    private boolean conflict;
    private GameDataModel gameData;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isConflict() {
        return conflict;
    }

    public void setConflict(boolean conflict) {
        this.conflict = conflict;
    }

    public GameDataModel getGameData() {
        return gameData;
    }

    public void setGameData(GameDataModel gameData) {
        this.gameData = gameData;
    }


    public UserFacebookModel() {
    }

    public UserFacebookModel(Parcel in) {
        token = in.readString();
        // The boolean travels as a single byte, 1 for true and 0 for false; reading treats any
        // nonzero byte as true.
        conflict = in.readByte() != 0;
        // GameDataModel's class loader lets the nested object be rebuilt; a null gameData written
        // by writeParcelable reads back as null.
        gameData = in.readParcelable(GameDataModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeByte((byte) (conflict ? 1 : 0));
        dest.writeParcelable(gameData, flags);
    }

    public static final Parcelable.Creator<UserFacebookModel> CREATOR = new Parcelable.Creator<UserFacebookModel>() {
        @Override
        public UserFacebookModel createFromParcel(Parcel source) {
            return new UserFacebookModel(source);
        }

        @Override
        public UserFacebookModel[] newArray(int size) {
            return new UserFacebookModel[size];
        }
    };
}
