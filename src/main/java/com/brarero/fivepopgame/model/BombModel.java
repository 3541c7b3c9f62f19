/*
 * Holds a map from string keys to Bomb entries, each an int count; getMap returns the held map
 * itself, so edits made through it change this model, and the no-argument constructor leaves it
 * null until setMap.
 */
package com.brarero.fivepopgame.model;

import java.util.HashMap;

public class BombModel {
    private HashMap<String, Bomb> map;

    public BombModel() {
    }

    public BombModel(HashMap<String, Bomb> map) {
        this.map = map;
    }

    public HashMap<String, Bomb> getMap() {
        return map;
    }

    public void setMap(HashMap<String, Bomb> map) {
        this.map = map;
    }

    /**
     * Inner, not static: a Bomb can only be created through an enclosing BombModel instance.
     */
    public class Bomb {

        private int bomb;

        public Bomb(int bomb) {
            this.bomb = bomb;
        }

        public int getBomb() {
            return bomb;
        }

        public void setBomb(int bomb) {
            this.bomb = bomb;
        }
    }

}
