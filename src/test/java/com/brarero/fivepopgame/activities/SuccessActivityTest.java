/*
 * Drives SuccessActivity by launching it with the extras the game passes (score, seconds and a
 * retry flag). It then reads back the rating texts, the star drawables, the stored current level,
 * the Play Games boards and achievements, and the requests host.server records. The first test
 * follows a first win on level 1, retries at the time thresholds, and an offline win whose score
 * waits in SharedPrefs until a later online win sends it. The second test sets the stored level
 * directly to reach level 7's message, level 8's bomb video and the end of the 12 levels.
 * Steps.tapAndTakeStarted keeps GameActivity from running.
 */
package com.brarero.fivepopgame.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.brarero.fivepopgame.host.AppHost;
import com.brarero.fivepopgame.utils.SharedPrefs;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.brarero.fivepopgame.activities.Steps.image;
import static com.brarero.fivepopgame.activities.Steps.shown;
import static com.brarero.fivepopgame.activities.Steps.tapAndTakeStarted;
import static com.brarero.fivepopgame.activities.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuccessActivityTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /** The success screen as GameActivity.finishGameWithSuccess starts it. */
    private void finishLevel(int secs, int score, boolean retry) {
        // Score and seconds are passed as strings, not ints.
        host.launch(new Intent(host.app(), SuccessActivity.class)
                .putExtra("score", String.valueOf(score))
                .putExtra("secs", String.valueOf(secs))
                .putExtra("retryLevel_fromGame", retry));
        // The seconds text matching the passed value shows that the screen has read its intent
        // before the test checks anything else.
        assertTrue(host.runUntil(() -> text(host, "tvLevelPointSecs_SuccessActivity").equals(String.valueOf(secs)), 10000));
    }

    /** The filled stars, left to right, once each star whose animation started has filled. */
    private String stars() {
        String[] ids = {"ivLeftSmallStar_SuccesActivity", "ivBigStar_SuccessActivity", "ivRightSmallStar_SuccesActivity"};
        // Each star is ready once it has no animation or already shows a drawable. A star that
        // never animates joins as an empty name, so a 45 s win gives
        // "star_small_full,star_big_full," with the right star empty.
        assertTrue(host.runUntil(() -> Arrays.stream(ids).allMatch(id -> host.view(id).getAnimation() == null
                || !image(host, id).isEmpty()), 5000));
        return Arrays.stream(ids).map(id -> image(host, id)).collect(Collectors.joining(","));
    }

    /** The Play Games client as the local player, to read the boards and achievements. */
    private GoogleApiClient signedIn() {
        // A client built with no options, connected and awaited, so the boards and achievements
        // below can be read from it.
        GoogleApiClient client = new GoogleApiClient.Builder(host.app()).build();
        client.connect();
        assertTrue(host.runUntil(client::isConnected, 5000));
        return client;
    }

    private Bundle leaderboards() {
        // The scores bundle is keyed by board name and holds each best score as a long.
        return Games.Leaderboards.getAllLeaderboardsIntent(signedIn()).getBundleExtra(Games.Leaderboards.EXTRA_SCORES);
    }

    @Test
    public void finishedLevelIsRatedByTimeAdvancedOnceAndScored() throws Exception {
        host = Steps.reachMenu();

        // Level 1 (thresholds 60 s and 30 s) finished in 45 s with 740 points.
        finishLevel(45, 740, false);
        assertEquals("LVL 1", text(host, "tvLevel_SuccessActivity"));
        assertEquals("Great start!", text(host, "tvMessage_SuccessActivity"));
        assertEquals("GOOD!", text(host, "tvGreat_SuccessActivity"));
        assertEquals("star_small_full,star_big_full,", stars());
        assertEquals(2, SharedPrefs.getCurrentLevel(host.app()));
        assertEquals("LVL 1", text(host, "tvCurrentLevel_SuccessActivity"));
        // Signed in: the points go to level 1's board and the first-level achievement unlocks.
        assertEquals(740, leaderboards().getLong("leaderboard_level_1"));
        assertTrue(Games.Achievements.getAchievementsIntent(signedIn())
                .getStringArrayListExtra(Games.Achievements.EXTRA_UNLOCKED).contains("achievement_1st_of_levels"));

        // Connected to Play Games while shown, disconnected once the screen stops.
        Field client = SuccessActivity.class.getDeclaredField("mGoogleApiClient");
        client.setAccessible(true);
        GoogleApiClient shownClient = (GoogleApiClient) client.get(host.top());
        assertTrue(shownClient.isConnected());

        // Retry replays the level just finished.
        Intent retry = tapAndTakeStarted(host, "btnRestart_SuccessActivity");
        assertEquals(GameActivity.class.getName(), retry.getComponent().getClassName());
        // The retry intent carries the finished level, 1. Taking it off the queue leaves the menu
        // on top, and the success screen's client is then disconnected.
        assertEquals(1, retry.getIntExtra("retrylevel_fromSuccess", 0));
        assertTrue(host.runUntilScreen(MenuActivity.class, 5000));
        assertFalse(shownClient.isConnected());

        // Won again on the retry: rated, but the level does not advance twice. The thresholds
        // themselves still earn their star.
        int[] secs = {61, 60, 31, 30};
        String[] rating = {"MEEEH!", "GOOD!", "GOOD!", "GREAT!"};
        String[] starsShown = {"star_small_full,,", "star_small_full,star_big_full,",
                "star_small_full,star_big_full,", "star_small_full,star_big_full,star_small_full"};
        for (int i = 0; i < secs.length; i++) {
            finishLevel(secs[i], 500, true);
            assertEquals("LVL 1", text(host, "tvLevel_SuccessActivity"));
            assertEquals(rating[i], text(host, "tvGreat_SuccessActivity"));
            assertEquals(starsShown[i], stars());
            host.tap("btnHome_SuccessActivity");
        }
        assertEquals(2, SharedPrefs.getCurrentLevel(host.app()));

        // Offline (not signed in), level 2's score waits on the device...
        ConnectivityManager connectivity = (ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No active network makes the win offline. The original network info is kept so it can be
        // restored below.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        finishLevel(50, 900, false);
        // Level 2's board name is queued in SharedPrefs, and the board itself has no entry yet.
        assertTrue(SharedPrefs.getWillPushAccomplishments(host.app()).contains("leaderboard_level_2"));
        assertFalse(leaderboards().containsKey("leaderboard_level_2"));
        host.tap("btnHome_SuccessActivity");

        // ...and is sent with the next result once signed in.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        finishLevel(70, 650, false);
        assertTrue(host.runUntil(() -> SharedPrefs.getWillPushAccomplishments(host.app()).isEmpty(), 5000));
        assertEquals(900, leaderboards().getLong("leaderboard_level_2"));
        assertEquals(650, leaderboards().getLong("leaderboard_level_3"));
        assertEquals(4, SharedPrefs.getCurrentLevel(host.app()));
    }

    @Test
    public void nextLevelVideoBombFromLevelEightAndEndOfLevels() throws Exception {
        host = Steps.reachMenu();

        // After level 6, Next shows level 7's message once; "let's try" adds its 2 bonus bombs,
        // then "let's pop" starts the stored (next) level.
        SharedPrefs.storeCurrentLevel(host.app(), 6);
        finishLevel(100, 800, false);
        assertFalse(shown(host, "ivWatchBombIcon_SuccessActivity"));
        host.tap("btnNextLevel_SuccessActivity");
        assertTrue(host.runUntil(() -> shown(host, "rlLevelPopupBgContainer_LevelActivityMessage"), 5000));
        host.tap("btnLetsTry_LevelActivityMessage");
        assertTrue(host.runUntil(() -> shown(host, "rlLevelPopupBgContainer_LevelActivity"), 5000));
        assertEquals(2, SharedPrefs.getBombCount(host.app()));
        assertEquals("LVL 7", text(host, "tvLevelCountText_LevelActivity"));
        // The started game intent is taken off the queue; it carries no retry extra because this
        // is a new level.
        Intent next = tapAndTakeStarted(host, "btnLetsPop_LevelActivity");
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("retrylevel_fromSuccess"));
        assertTrue(host.runUntil(() -> host.server.received("/user/bomb").size() == 1, 10000));
        assertEquals("2", host.server.received("/user/bomb").get(0).get("bomb"));

        // The rewarded bomb video is offered from level 8 on.
        finishLevel(100, 800, false);
        assertFalse(shown(host, "ivWatchBombIcon_SuccessActivity"));
        host.tap("btnHome_SuccessActivity");
        finishLevel(100, 800, false);
        assertTrue(shown(host, "ivWatchBombIcon_SuccessActivity"));
        // Watching the video adds one bomb (2 to 3), hides the icon, reports "1" and sends a
        // "Freebie"/"WatchBomb" event.
        host.tap("ivWatchBombIcon_SuccessActivity");
        assertTrue(host.runUntil(() -> SharedPrefs.getBombCount(host.app()) == 3, 5000));
        assertEquals("3", text(host, "tvRemainingBomb_SuccessActivity"));
        assertFalse(shown(host, "ivWatchBombIcon_SuccessActivity"));
        assertTrue(host.runUntil(() -> host.server.received("/user/bomb").size() == 2, 10000));
        assertEquals("1", host.server.received("/user/bomb").get(1).get("bomb"));
        assertTrue(host.runUntil(() -> events("Freebie", "WatchBomb"), 10000));
        host.tap("btnHome_SuccessActivity");

        // Finishing the last of the 12 levels opens the end screen, at once and again on Next.
        SharedPrefs.storeCurrentLevel(host.app(), 12);
        host.launch(new Intent(host.app(), SuccessActivity.class)
                .putExtra("score", "990").putExtra("secs", "80").putExtra("retryLevel_fromGame", false));
        assertTrue(host.runUntilScreen(EndOfLevelActivity.class, 5000));
        host.tap("ivShareFacebook");
        assertTrue(host.runUntilScreen(SuccessActivity.class, 5000));
        host.tap("btnNextLevel_SuccessActivity");
        assertTrue(host.runUntilScreen(EndOfLevelActivity.class, 5000));
    }

    /**
     * Matches any recorded "/event" with both fields. It is polled inside runUntil because events
     * reach the server asynchronously.
     */
    private boolean events(String category, String label) {
        List<Map<String, String>> events = host.server.received("/event");
        return events.stream().anyMatch(e -> category.equals(e.get("category")) && label.equals(e.get("label")));
    }
}
