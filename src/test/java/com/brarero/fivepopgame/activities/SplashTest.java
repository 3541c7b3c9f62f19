/*
 * Drives the app's start through AppHost and checks what the splash and menu leave behind:
 * requests recorded by host.server, values in SharedPrefs, the saved level file, alarms and local
 * broadcasts. The first test runs three starts in a row on one host, so request counts add up
 * across starts and each assertion reads a running total rather than a per-start number. The other
 * two tests cover a refused registration on a new install and a server stopped after a first
 * start. Each test builds its own host, and tearDown stops it.
 */
package com.brarero.fivepopgame.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.brarero.fivepopgame.MyApplication;
import com.brarero.fivepopgame.helper.FileManager;
import com.brarero.fivepopgame.helper.LevelManager;
import com.brarero.fivepopgame.host.AppHost;
import com.brarero.fivepopgame.utils.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
        List<Intent> registrations = new ArrayList<>();
        // Registered before the launch so that the "registrationComplete" broadcast sent after the
        // menu opens is not missed; a local broadcast only reaches receivers registered when it is
        // sent.
        LocalBroadcastManager.getInstance(host.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                registrations.add(intent);
            }
        }, new IntentFilter("registrationComplete"));
        // The pushId extra comes back in the "/push/opened" request checked below.
        host.launch(new Intent(Intent.ACTION_MAIN).putExtra("pushId", "push-7"));
        // Both conditions are needed because the menu can open before the level set is saved, so
        // waiting for the menu alone could read an empty level file.
        assertTrue(host.runUntil(() -> host.top() instanceof MenuActivity
                && new File(FileManager.FIVEPOP_FILE_PATH).length() > 0, 15000));

        // Totals here cover only the first start: one registration, one token and the full five
        // hearts.
        assertEquals(1, host.server.received("/user/register").size());
        assertFalse(SharedPrefs.getUserToken(host.app()).isEmpty());
        assertEquals(5, SharedPrefs.getHeartCount(host.app()));
        assertEquals(12, LevelManager.getLevelsFromFile().getLevels().size());
        assertEquals("push-7", host.server.received("/push/opened").get(0).get("pushId"));
        // The four day reminders are set once per install.
        assertEquals(4, host.alarms().size());
        // The level version's answer: interstitials from level 5, no newer app on the store.
        assertEquals(5, SharedPrefs.getInterstitialLevel(host.app()));
        assertFalse(MyApplication.isThereNewUpdate);
        // The menu started the push registration service.
        assertTrue(host.runUntil(() -> registrations.size() == 1, 5000));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(host.app()).getBoolean("sentTokenToServer", false));

        // Finishing the menu and pumping before the new launch leaves no old menu on top, so the
        // screen check below is about the new start.
        host.top().finish();
        host.pump();
        host.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(host.runUntilScreen(MenuActivity.class, 15000));
        // After the second start the register count stays at one while the sync count reaches one:
        // a known user syncs instead of registering, and the reminders are not set again.
        assertTrue(host.runUntil(() -> host.server.received("/user/sync").size() == 1, 5000));
        assertEquals(1, host.server.received("/user/register").size());
        assertEquals(4, host.alarms().size());
        // Same level version: the level set is not fetched again.
        assertTrue(host.runUntil(() -> host.server.received("/level/version").size() == 2, 5000));
        assertEquals(1, host.server.received("/levels").size());

        // A new level set and a newer app on the store: the next start fetches the levels again
        // and the menu offers the update.
        host.server.publish(2, 2);
        host.top().finish();
        host.pump();
        host.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(host.runUntil(() -> host.top() instanceof MenuActivity
                && host.server.received("/levels").size() == 2, 15000));
        assertEquals(2, SharedPrefs.getLevelVersion(host.app()));
        // The update flag is a static on MyApplication and is set asynchronously, so this waits
        // for it.
        assertTrue(host.runUntil(() -> MyApplication.isThereNewUpdate, 5000));
    }

    @Test
    public void firstStartWithTheRegistrationRefusedOpensTheMenu() throws Exception {
        host = new AppHost(true, System.out);
        // Registrations are refused before the first start; Player.startFirstTime still waits for
        // the saved level set and the menu, so the app goes on without a token.
        host.server.refuseRegistrations();
        Player.startFirstTime(host);
        assertEquals(1, host.server.received("/user/register").size());
        assertTrue(SharedPrefs.getUserToken(host.app()).isEmpty());
    }

    @Test
    public void laterStartWithTheServerDownWaitsOutTheTimerAndOpensTheMenu() throws Exception {
        host = Steps.reachMenu();
        // The token from the first start is kept to show that a start which cannot reach the
        // server leaves it unchanged.
        String token = SharedPrefs.getUserToken(host.app());
        host.server.stop();
        host.top().finish();
        host.pump();
        host.launch(new Intent(Intent.ACTION_MAIN));
        // With the server stopped, the menu must still open within the 15 s limit.
        assertTrue(host.runUntilScreen(MenuActivity.class, 15000));
        assertEquals(token, SharedPrefs.getUserToken(host.app()));
    }
}
