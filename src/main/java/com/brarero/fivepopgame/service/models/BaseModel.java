package com.brarero.fivepopgame.service.models;

/**
 * Part every server answer shares: the success flag the callers check before using the rest.
 * Gson fills the field from the "success" key; a missing key reads as false.
 */
public class BaseModel {

    private boolean success;

    public BaseModel() {
    }

    public boolean isSuccess() {
        return success;
    }
}
