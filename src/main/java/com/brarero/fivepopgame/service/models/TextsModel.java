package com.brarero.fivepopgame.service.models;

/**
 * A level's texts in one language. message is "" when the level has no message popup.
 */
public class TextsModel {

    private String intro;
    private String message;
    private String messageTitle;
    private String success;
    private String fail;

    public String getIntro() {
        return intro;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getSuccess() {
        return success;
    }

    public String getFail() {
        return fail;
    }
}
