package com.brarero.fivepopgame.activities;

import android.content.Intent;
import android.os.SystemClock;

import com.brarero.fivepopgame.host.AppHost;
import com.brarero.fivepopgame.utils.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brarero.fivepopgame.activities.Steps.shown;
import static com.brarero.fivepopgame.activities.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RIPActivityTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /** Out of hearts (the game took the last one), the player taps Play on the menu. */
    private void playWithNoHearts() {
        SharedPrefs.storeHeartCount(host.app(), 0);
        host.tap("btnPlay_MainMenu");
        assertTrue(host.runUntilScreen(RIPActivity.class, 5000));
    }

    @Test
    public void outOfHeartsOffersReviewStoreInviteAndCountsDownToTheNextHeart() throws Exception {
        host = Steps.reachMenu();

        // First time out of hearts: rating the app fills the hearts and opens the store page.
        playWithNoHearts();
        assertFalse(shown(host, "llPopupBgContainer_RIPActivity"));
        host.tap("btnbanner");
        assertTrue(host.runUntilScreen(MenuActivity.class, 5000));
        assertEquals(5, SharedPrefs.getHeartCount(host.app()));
        assertTrue(Steps.printed.toString().contains("act=android.intent.action.VIEW dat=market://details"));

        // The offer comes once; "get lives" opens the store, which returns here.
        playWithNoHearts();
        assertTrue(shown(host, "llPopupBgContainer_RIPActivity"));
        assertEquals("0", text(host, "tvRemainingLife_RIPActivity"));
        host.tap("btnGetLifes_RIPActivity");
        assertTrue(host.runUntilScreen(StoreActivity.class, 5000));
        host.tap("btnBack_StoreActivity");
        assertTrue(host.runUntilScreen(RIPActivity.class, 5000));

        // An invite that went through refills the hearts, once in 24 hours.
        host.tap("btnInvite_RIPActivity");
        assertTrue(host.runUntilScreen(MenuActivity.class, 5000));
        assertEquals(5, SharedPrefs.getHeartCount(host.app()));
        playWithNoHearts();
        host.tap("btnInvite_RIPActivity");
        host.pump();
        assertTrue(host.top() instanceof RIPActivity);
        assertEquals(0, SharedPrefs.getHeartCount(host.app()));
        host.tap("btnHome_RIPActivity");
        assertTrue(host.runUntilScreen(MenuActivity.class, 5000));

        // Next start: the next heart, due 20 minutes after the last, is 10 s away. The screen
        // counts down and closes by itself when the heart arrives.
        host.top().finish();
        host.pump();
        long leftMillis = 10000;
        SharedPrefs.storeLastTimeValue(host.app(), System.currentTimeMillis() - (1200000 - leftMillis));
        SharedPrefs.storeLastCPUTimeValue(host.app(), SystemClock.elapsedRealtime() - (1200000 - leftMillis));
        host.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(host.runUntilScreen(MenuActivity.class, 15000));
        host.tap("btnPlay_MainMenu");
        assertTrue(host.runUntilScreen(RIPActivity.class, 5000));
        assertTrue(host.runUntil(() -> text(host, "tvNextLifeTime_RIPActivity").matches("00:(0\\d|10)"), 5000));
        assertTrue(host.runUntilScreen(MenuActivity.class, 15000));
        assertEquals(1, SharedPrefs.getHeartCount(host.app()));
    }
}
