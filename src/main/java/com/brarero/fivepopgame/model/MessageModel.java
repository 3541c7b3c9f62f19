/*
 * Holds a map from string keys to Message entries, each a single shown or not-shown flag; the
 * no-argument constructor leaves the map null until setMap.
 */
package com.brarero.fivepopgame.model;

import java.util.HashMap;

public class MessageModel {
    private HashMap<String, Message> map;

    public MessageModel() {
    }

    public MessageModel(HashMap<String, Message> map) {
        this.map = map;
    }

    public HashMap<String, Message> getMap() {
        return map;
    }

    public void setMap(HashMap<String, Message> map) {
        this.map = map;
    }

    /**
     * Inner, not static, so creating a Message needs an enclosing MessageModel instance.
     */
    public class Message {

        private boolean isMessageShown;

        public Message(boolean isMessageShown) {
            this.isMessageShown = isMessageShown;
        }

        public boolean isMessageShown() {
            return isMessageShown;
        }

        public void setIsMessageShown(boolean isMessageShown) {
            this.isMessageShown = isMessageShown;
        }
    }

}
