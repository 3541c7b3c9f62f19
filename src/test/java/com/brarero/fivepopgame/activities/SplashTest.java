package com.brarero.fivepopgame.activities;

import android.content.Intent;

import com.brarero.fivepopgame.helper.FileManager;
import com.brarero.fivepopgame.helper.LevelManager;
import com.brarero.fivepopgame.host.AppHost;
import com.brarero.fivepopgame.utils.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void firstStartRegistersAndFetchesLevelsThenSecondStartSyncs() throws Exception {
        host = new AppHost(true, System.out);
        host.launch(new Intent(Intent.ACTION_MAIN).putExtra("pushId", "push-7"));
        assertTrue(host.runUntil(() -> host.top() instanceof MenuActivity
                && new File(FileManager.FIVEPOP_FILE_PATH).length() > 0, 15000));

        assertEquals(1, host.server.received("/user/register").size());
        assertFalse(SharedPrefs.getUserToken(host.app()).isEmpty());
        assertEquals(5, SharedPrefs.getHeartCount(host.app()));
        assertEquals(12, LevelManager.getLevelsFromFile().getLevels().size());
        assertEquals("push-7", host.server.received("/push/opened").get(0).get("pushId"));
        // The four day reminders are set once per install.
        assertEquals(4, host.alarms().size());

        host.top().finish();
        host.pump();
        host.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(host.runUntilScreen(MenuActivity.class, 15000));
        assertTrue(host.runUntil(() -> host.server.received("/user/sync").size() == 1, 5000));
        assertEquals(1, host.server.received("/user/register").size());
        assertEquals(4, host.alarms().size());
    }

    @Test
    public void offlineStartWaitsOutTheTimerAndOpensTheMenu() throws Exception {
        host = new AppHost(false, System.out);
        host.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(host.runUntilScreen(MenuActivity.class, 15000));
        assertEquals("", SharedPrefs.getUserToken(host.app()));
    }
}
