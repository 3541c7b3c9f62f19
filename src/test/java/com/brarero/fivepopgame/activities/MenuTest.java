/*
 * Checks the menu after a first start, with setUp giving each test a fresh host and a new player.
 * One test reads the counters, then follows Play to level 1's intro and its single goal, and on to
 * a GameActivity started with no extras. Another sets the stored level to 7, where a message popup
 * grants a bomb bonus once before the intro. A second Play then goes straight to the intro without
 * granting the bonus again. The settings test toggles the icons, sees the no-ads purchase refused
 * and follows the rate link. goals() reads the intro's challenge rows only while that popup is
 * shown.
 */
package com.brarero.fivepopgame.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brarero.fivepopgame.entity.ChallengeContainer;
import com.brarero.fivepopgame.host.AppHost;
import com.brarero.fivepopgame.utils.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brarero.fivepopgame.activities.Steps.image;
import static com.brarero.fivepopgame.activities.Steps.shown;

/**
 * The menu from the program's start: counters; Play through the message popup and the intro with
 * its goals to the game; the settings panel.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(true, System.out);
        Player.startFirstTime(host);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void menuShowsTheCountersAndPlayOpensTheIntroWithItsGoalsThenTheGame() {
        // A first start shows level 1, 5 hearts and 0 bombs.
        assertTrue(host.texts().containsAll(Arrays.asList("tvLvl_MenuActivity: LVL 1",
                "tvRemainingLife_MainMenu: 5", "tvRemainingBomb_MainMenu: 0")));

        // Level 1 has no message: the intro comes at once, with its one goal (5 red).
        host.tap("btnPlay_MainMenu");
        // goals() is empty until the intro popup is shown, so this wait also waits for the popup.
        assertTrue(host.runUntil(() -> goals().size() > 0, 10000));
        assertEquals(Arrays.asList("x5"), goals());
        assertTrue(host.texts().contains("tvLevelCountText_LevelActivity: LEVEL 1"));
        // Level 1 has no message, so the message popup stays hidden.
        assertFalse(shown(host, "rlLevelPopupBgContainer_LevelActivityMessage"));

        Intent game = Steps.tapAndTakeStarted(host, "btnLetsPop_LevelActivity");
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // The game is started with no extras at all, and the intro popup is closed afterwards.
        assertNull(game.getExtras());
        assertFalse(shown(host, "rlLevelPopupBgContainer_LevelActivity"));
    }

    @Test
    public void aLevelMessageShowsOnceAndItsBombBonusIsGranted() {
        // The player has reached level 7 and opens the app again.
        SharedPrefs.storeCurrentLevel(host.app(), 7);
        // The menu reads the stored level on the new start, so it shows LVL 7.
        Player.startAgain(host);
        assertTrue(host.texts().contains("tvLvl_MenuActivity: LVL 7"));

        host.tap("btnPlay_MainMenu");
        assertTrue(host.runUntil(() -> shown(host, "rlLevelPopupBgContainer_LevelActivityMessage"), 10000));
        assertTrue(host.texts().contains("tvLevelMessageTitle_LevelActivityMessage: Bomb bonus"));

        // Level 7 gives 2 bombs: counted up on the menu, reported to the server, then the intro.
        host.tap("btnLetsTry_LevelActivityMessage");
        assertTrue(host.runUntil(() -> goals().size() > 0, 10000));
        // Level 7's intro has two goals, each "x3".
        assertEquals(Arrays.asList("x3", "x3"), goals());
        assertTrue(host.texts().contains("tvRemainingBomb_MainMenu: 2"));
        assertEquals(2, SharedPrefs.getBombCount(host.app()));
        // The bonus is sent to the server as one /user/bomb request with bomb "2".
        assertTrue(host.runUntil(() -> host.server.received("/user/bomb").size() == 1, 10000));
        assertEquals("2", host.server.received("/user/bomb").get(0).get("bomb"));
        Intent game = Steps.tapAndTakeStarted(host, "btnLetsPop_LevelActivity");
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());

        // Played again: no message (so no bonus), the intro at once.
        host.tap("btnPlay_MainMenu");
        // On the second Play the intro shows directly, with no message popup.
        assertTrue(host.runUntil(() -> shown(host, "rlLevelPopupBgContainer_LevelActivity"), 10000));
        assertFalse(shown(host, "rlLevelPopupBgContainer_LevelActivityMessage"));
        // The bomb count stays at 2, so the bonus is granted only once.
        assertEquals(2, SharedPrefs.getBombCount(host.app()));
    }

    @Test
    public void settingsShowTheTogglesIconsRefuseUnpaidNoAdsAndRateOpensTheStorePage() {
        host.tap("btnSettings_MainMenu");
        assertTrue(host.runUntil(() -> shown(host, "layoutSettingsDialog_MainMenu"), 10000));
        // On a first start both icons show the on state.
        assertEquals("effects_on", image(host, "ivEffects_SettingsDialog"));
        assertEquals("music_on", image(host, "ivMusics_SettingsDialog"));

        // The icons follow the toggles (the stored flags and the music: AudioEffectsTest).
        host.tap("btnEffetcs_SettingsDialog");
        assertEquals("effects_off", image(host, "ivEffects_SettingsDialog"));
        host.tap("btnMusic_SettingsDialog");
        assertEquals("music_off", image(host, "ivMusics_SettingsDialog"));
        // A second music tap turns the icon back to music_on.
        host.tap("btnMusic_SettingsDialog");
        assertEquals("music_on", image(host, "ivMusics_SettingsDialog"));

        // Billing answers unpaid: no ads stay.
        host.tap("btnNoAds_SettingsDialog");
        // The billing answer is unpaid, so no-ads is not stored and the button stays enabled for
        // another try.
        assertFalse(SharedPrefs.isNoAdsAvailable(host.app()));
        assertTrue(host.view("btnNoAds_SettingsDialog").isEnabled());

        Intent rate = Steps.tapAndTakeStarted(host, "btnRateOurApp_SettingsDialog");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.brarero.fivepopgame", rate.getDataString());

        host.tap("ivClose_SettingsLayout");
        // Closing sets the settings panel to GONE, which the test waits for.
        assertTrue(host.runUntil(() -> host.view("layoutSettingsDialog_MainMenu").getVisibility() == View.GONE, 10000));
    }

    /** The goal texts of the intro popup's challenge rows. */
    private List<String> goals() {
        List<String> goals = new ArrayList<>();
        ViewGroup challenges = (ViewGroup) host.view("challengesView");
        // Rows are read only while the intro popup is shown; otherwise the list stays empty, which
        // is what the callers' size > 0 waits depend on.
        if (shown(host, "rlLevelPopupBgContainer_LevelActivity")) {
            for (int i = 0; i < challenges.getChildCount(); i++) {
                // Each child of challengesView is cast to ChallengeContainer, and the text of its
                // TextView gives the goal, such as "x5".
                goals.add(((ChallengeContainer) challenges.getChildAt(i)).getTextView().getText().toString());
            }
        }
        return goals;
    }
}
