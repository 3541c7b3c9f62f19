package com.brarero.fivepopgame.service.models;

/**
 * A gift waiting for the player. type 0 gives bomb bombs, type 1 fills the hearts; image is the
 * URL of the picture the claim dialog shows.
 */
public class ClaimModel {

    private int idClaim;
    private int type;
    private int bomb;
    private String image;

    public int getIdClaim() {
        return idClaim;
    }

    public int getType() {
        return type;
    }

    public int getBomb() {
        return bomb;
    }

    public String getImage() {
        return image;
    }
}
