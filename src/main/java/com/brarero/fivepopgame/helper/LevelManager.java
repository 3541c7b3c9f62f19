/*
 * Stores the game's level data as JSON in a file and keeps the parsed result in a static cache. It
 * also records one-time events for each level, such as a bomb bonus being granted or a message
 * popup being shown, as JSON maps in shared preferences. Saving the level data runs in the
 * background. Loading reads the file only while the cache is null. The bomb and message methods
 * follow one pattern: read the stored model (or start an empty one), check its map for the current
 * level's key, and write the updated model back so each event happens once per level.
 */
package com.brarero.fivepopgame.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.brarero.fivepopgame.MyApplication;
import com.brarero.fivepopgame.jobs.BombAddWithQueue;
import com.brarero.fivepopgame.model.BombModel;
import com.brarero.fivepopgame.model.MessageModel;
import com.brarero.fivepopgame.service.models.LevelModel;
import com.brarero.fivepopgame.service.models.LevelsModel;
import com.brarero.fivepopgame.utils.SharedPrefs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

public class LevelManager {

    /**
     * Shared cache for getLevelsFromFile. Once it is set, it is returned without rereading the
     * file, so a later saveLevelsToFile does not refresh it.
     */
    public static LevelsModel model = null;

    public static void saveLevelsToFile(final LevelsModel model) {
        // The write runs on an AsyncTask, so callers return before the file is written. A
        // getLevelsFromFile call made right after may still read the old file or find none.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                Gson gson = new Gson();
                String jsonLevel = gson.toJson(model);

                // The write happens only if the download folder exists or can be created;
                // otherwise the JSON is silently dropped.
                if (FileManager.createFolderForDownload()) {
                    FileWriter file = null;
                    try {
                        file = new FileWriter(FileManager.FIVEPOP_FILE_PATH);
                        file.write(jsonLevel);
                        file.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the writer on the exception path, where the close above was
                        // skipped.
                        IOUtils.closeQuietly(file);
                    }

                }
                return null;
            }
        }.execute();
    }

    public static LevelsModel getLevelsFromFile() {

        Gson gson = new Gson();

        // If the read fails, model stays null and null is returned, so the next call tries the
        // file again.
        if (model == null) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(FileManager.FIVEPOP_FILE_PATH));
                model = gson.fromJson(br, LevelsModel.class);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(br);
            }
        }

        return model;
    }

    public static void logLevelsAsJson(LevelsModel model) {
        Gson gson = new Gson();
        String level_json = gson.toJson(model);
        Log.d("level_json", level_json);
    }

    public static void addBombBonus(Context context, LevelsModel model, AddBombCallback callback) {
        BombModel bombModel = null;

        if (getBombModel(context) == null) {
            bombModel = new BombModel();
        } else {
            bombModel = getBombModel(context);
        }


        HashMap<String, BombModel.Bomb> bombMap = null;
        if (bombModel.getMap() == null) {
            bombMap = new HashMap<>();
        } else {
            bombMap = bombModel.getMap();
        }

        // The key is the current level number as a string, so level 3 uses "3". A present key
        // means that level's bonus was already granted.
        if (!bombMap.containsKey(String.valueOf(SharedPrefs.getCurrentLevel(context.getApplicationContext())))) {
            // The levels list is zero-based and the current level is one-based, so level 3 reads
            // index 2.
            LevelModel levelModel = model.getLevels().get(SharedPrefs.getCurrentLevel(context.getApplicationContext()) - 1);

            int bombBonus = levelModel.getBombBonus();
            // A bonus of zero or less records nothing, so such levels are checked again on each
            // call and always get onNotAddedBomb.
            if (bombBonus > 0) {

                // Adds to the stored count; a count of 2 with a bonus of 3 stores 5.
                SharedPrefs.storeBombCount(context.getApplicationContext(), SharedPrefs.getBombCount(context.getApplicationContext()) + bombBonus);

                BombModel.Bomb bomb = new BombModel().new Bomb(bombBonus);

                bombMap.put(String.valueOf(SharedPrefs.getCurrentLevel(context.getApplicationContext())), bomb);

                bombModel.setMap(bombMap);

                // Saving the map with the new key is what stops the same level from paying out
                // twice.
                storeBombModel(context, bombModel);

                // Queue a background job for the added bombs.
                MyApplication.getInstance().getJobManager().addJobInBackground(new BombAddWithQueue(context, bombBonus));

                callback.onAddedBomb(bombBonus);
            } else {
                callback.onNotAddedBomb();
            }
        } else {
            callback.onNotAddedBomb();
        }
    }

    /**
     * Gson returns null when no JSON is stored, which callers treat as "no model yet".
     */
    public static BombModel getBombModel(Context context) {
        Gson gson = new Gson();
        return gson.fromJson(SharedPrefs.getBombModel(context.getApplicationContext()), BombModel.class);
    }

    public static void storeBombModel(Context context, BombModel model) {
        Gson gson = new Gson();
        String bombJson = gson.toJson(model);
        SharedPrefs.storeBombModel(context.getApplicationContext(), bombJson);
    }

    /**
     * Returns false on the first call for the current level and records it, so later calls for
     * that level return true.
     */
    public static boolean isMessagePopupShown(Context context, LevelsModel model) {
        boolean result = true;
        MessageModel messageModel = null;

        if (getMessageModel(context) == null) {
            messageModel = new MessageModel();
        } else {
            messageModel = getMessageModel(context);
        }


        HashMap<String, MessageModel.Message> messageMap = null;
        if (messageModel.getMap() == null) {
            messageMap = new HashMap<>();
        } else {
            messageMap = messageModel.getMap();
        }

        if (!messageMap.containsKey(String.valueOf(SharedPrefs.getCurrentLevel(context.getApplicationContext())))) {
            result = false;

            // Only the key's presence is checked; the stored message object just marks the level.
            MessageModel.Message message = new MessageModel().new Message(true);
            messageMap.put(String.valueOf(SharedPrefs.getCurrentLevel(context.getApplicationContext())), message);
            messageModel.setMap(messageMap);
            storeMessageModel(context, messageModel);
        }

        return result;
    }

    public static MessageModel getMessageModel(Context context) {
        Gson gson = new Gson();
        return gson.fromJson(SharedPrefs.getMessageModel(context.getApplicationContext()), MessageModel.class);
    }

    public static void storeMessageModel(Context context, MessageModel model) {
        Gson gson = new Gson();
        String messageJson = gson.toJson(model);
        SharedPrefs.storeMessageModel(context.getApplicationContext(), messageJson);
    }

    /**
     * Each addBombCallback call invokes exactly one of these two methods, on the caller's thread.
     */
    public interface AddBombCallback {
        void onAddedBomb(int bombBonus);

        void onNotAddedBomb();
    }
}
