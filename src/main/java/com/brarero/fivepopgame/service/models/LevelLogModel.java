package com.brarero.fivepopgame.service.models;

/**
 * Answer to a level log; only the success flag is read.
 */
public class LevelLogModel extends BaseModel {
}
