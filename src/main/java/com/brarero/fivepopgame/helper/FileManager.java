package com.brarero.fivepopgame.helper;

import com.brarero.fivepopgame.MyApplication;

import java.io.File;

/**
 * Where the level set is kept: a folder in the app's own files directory. The paths are read as
 * static fields, so they are made when this class is first used, after MyApplication exists.
 */
public class FileManager {

    public static final String FIVEPOP_FOLDER_PATH = MyApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "fivepop";

    public static final String FIVEPOP_FILE_PATH = FIVEPOP_FOLDER_PATH + File.separator + "levels.json";

    /**
     * Makes the level folder when it is missing. Returns whether the folder is there.
     */
    public static boolean createFolderForDownload() {
        File folder = new File(FIVEPOP_FOLDER_PATH);
        return folder.isDirectory() || folder.mkdirs();
    }
}
