package com.brarero.fivepopgame.activities;

import android.content.Intent;
import android.os.Looper;

import com.brarero.fivepopgame.helper.FileManager;
import com.brarero.fivepopgame.host.AppHost;
import com.brarero.fivepopgame.service.models.LevelsModel;
import com.google.gson.Gson;

import java.io.FileReader;
import java.io.Reader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** How the player reaches the menu in the menu's tests. */
final class Player {

    private Player() {
    }

    /**
     * Opens a new install. The splash opens the menu 400 ms after registering, while the level set
     * is still on its way; here the network answers first: the splash's clock stands still (only
     * what is due runs) until the level set is saved.
     */
    static void startFirstTime(AppHost host) throws InterruptedException {
        startFirstTime(host, new Intent(Intent.ACTION_MAIN));
    }

    static void startFirstTime(AppHost host, Intent launcher) throws InterruptedException {
        host.launch(launcher);
        long end = System.currentTimeMillis() + 15000;
        while (!levelsSaved()) {
            assertTrue("level set not saved", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(host.runUntilScreen(MenuActivity.class, 15000));
    }

    /** Leaves the menu and opens the app again: the splash syncs, then the menu. */
    static void startAgain(AppHost host) {
        host.top().finish();
        host.pump();
        host.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(host.runUntilScreen(MenuActivity.class, 15000));
    }

    private static boolean levelsSaved() {
        try (Reader reader = new FileReader(FileManager.FIVEPOP_FILE_PATH)) {
            LevelsModel levels = new Gson().fromJson(reader, LevelsModel.class);
            return levels != null && levels.getLevels() != null && !levels.getLevels().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }
}
