package com.brarero.fivepopgame.activities;

import android.content.Intent;

import com.brarero.fivepopgame.host.AppHost;
import com.brarero.fivepopgame.utils.SharedPrefs;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

import static com.brarero.fivepopgame.activities.Steps.image;
import static com.brarero.fivepopgame.activities.Steps.shown;
import static com.brarero.fivepopgame.activities.Steps.tapAndTakeStarted;
import static com.brarero.fivepopgame.activities.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FailedActivityTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /** The failed screen as GameActivity.finishGameWithFailed starts it, hearts already taken. */
    private void failLevel(int heartsLeft) {
        SharedPrefs.storeHeartCount(host.app(), heartsLeft);
        host.launch(new Intent(host.app(), FailedActivity.class));
    }

    /** The five hearts once each heart whose animation started has reached its last image. */
    private String hearts() {
        String[] ids = new String[5];
        for (int i = 0; i < 5; i++) {
            ids[i] = "ivHeart" + (i + 1) + "_FailedActivity";
        }
        assertTrue(host.runUntil(() -> Arrays.stream(ids).allMatch(id -> host.view(id).getAnimation() == null
                || host.view(id).getAnimation().hasEnded()), 5000));
        return Arrays.stream(ids).map(id -> image(host, id).replace("heart_", "")).collect(Collectors.joining(","));
    }

    private boolean event(String category, String label) {
        return host.server.received("/event").stream()
                .anyMatch(e -> category.equals(e.get("category")) && label.equals(e.get("label")));
    }

    /** Another player, a Facebook friend, finished level 8 in this many seconds. */
    private void friendFinishedLevel8(String facebookToken, int secs) throws IOException {
        String token = JsonParser.parseString(Steps.post(host, "/user/register", "key=k&platform=0&deviceId=" + facebookToken))
                .getAsJsonObject().get("token").getAsString();
        Steps.post(host, "/user/facebook", "key=k&token=" + token + "&facebookToken=" + facebookToken);
        Steps.post(host, "/level/log", "key=k&token=" + token + "&levelId=8&time=" + secs + "&point=700&isSuccess=true");
    }

    @Test
    public void failedLevelTakesAHeartCountsTheFailAndOffersVideoFriendsAndRetry() throws Exception {
        // A player on level 8 (from the server's sync) starts the app: the menu readies the ads.
        host = Steps.reachMenu();
        SharedPrefs.storeCurrentLevel(host.app(), 8);
        host.top().finish();
        host.pump();
        host.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(host.runUntil(() -> host.top() instanceof MenuActivity
                && host.server.received("/user/sync").size() == 1, 15000));
        friendFinishedLevel8("friend-a", 50);
        friendFinishedLevel8("friend-b", 65);

        // Level 8 failed with 4 hearts: the fourth goes out, then an interstitial shows.
        failLevel(3);
        assertEquals("LVL 8", text(host, "tvLevel_FailedActivity"));
        assertEquals("A bomb clears the way.", text(host, "tvMessage_FailedActivity"));
        assertEquals("3", text(host, "tvRemainingLife_FailedActivity"));
        assertEquals("full,full,full,empty,empty", hearts());
        assertEquals(1, SharedPrefs.getFailCount(host.app(), "8"));
        assertTrue(host.runUntil(() -> event("Ads", "Interstitial"), 10000));

        // The rewarded video adds a bomb, here and on the server.
        assertTrue(shown(host, "ivWatchBombIcon_FailedActivity"));
        host.tap("ivWatchBombIcon_FailedActivity");
        assertTrue(host.runUntil(() -> SharedPrefs.getBombCount(host.app()) == 1, 5000));
        assertFalse(shown(host, "ivWatchBombIcon_FailedActivity"));
        assertTrue(host.runUntil(() -> host.server.received("/user/bomb").size() == 1, 10000));
        assertEquals("1", host.server.received("/user/bomb").get(0).get("bomb"));

        // Connecting Facebook shows the friends' times on this level, fastest first.
        host.tap("btnFacebookConnect_FailedActivity");
        assertTrue(host.runUntil(() -> shown(host, "llFbLeaderboardContainer_FailedActivity")
                && text(host, "tvSecondPersonPoint_FailedActivity").equals("01:05"), 10000));
        assertEquals("00:50", text(host, "tvFirstPersonPoint_FailedActivity"));
        assertEquals("-1", host.server.received("/level/times").get(0).get("time"));
        assertFalse(shown(host, "rlFbBackgroundContainer_FailedActivity"));

        // Try again plays the same level afresh.
        Intent again = tapAndTakeStarted(host, "btnTryAgain_FailedActivity");
        assertEquals(GameActivity.class.getName(), again.getComponent().getClassName());
        assertFalse(again.hasExtra("retrylevel_fromSuccess"));
        assertTrue(host.runUntil(() -> event("Fail", "") && event("Retry", "Fail"), 10000));

        // Failing again counts again; a heart tester loses half hearts (5 halves of 10 left).
        SharedPrefs.storeHeartTester(host.app(), true);
        failLevel(5);
        assertEquals("full,full,half,empty,empty", hearts());
        assertEquals(2, SharedPrefs.getFailCount(host.app(), "8"));
        assertEquals(0, SharedPrefs.getFailCount(host.app(), "7"));
        host.tap("btnHome_FailedActivity");
        assertTrue(host.runUntilScreen(MenuActivity.class, 5000));
    }
}
