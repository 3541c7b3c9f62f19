/*
 * Checks sign-ins from the menu, each test starting from a first start. Connecting Facebook sends
 * both tokens to the server. The friends board then shows this player and invite slots, and an
 * invite fills the hearts to 5 at most once a day. Two tests build a second device at level 5 with
 * 9 bombs that is linked to the same Facebook account, then resolve the level conflict either way.
 * One side takes over that device's player and the other keeps this one. The last test signs in to
 * Play Games with the first tap and opens the leaderboards with the second.
 */
package com.brarero.fivepopgame.activities;

import android.content.Intent;

import com.brarero.fivepopgame.host.AppHost;
import com.brarero.fivepopgame.utils.SharedPrefs;
import com.facebook.AccessToken;
import com.google.android.gms.games.Games;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sign-ins on the menu from the start: Facebook (login, the friends board, invites, the level
 * conflict) and Play Games leaderboards.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuSignInTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void connectingShowsTheFriendsBoardAndAnInviteFillsTheHeartsOncePerDay() throws Exception {
        host = new AppHost(true, System.out);
        Player.startFirstTime(host);
        host.tap("btnFacebookConnect_MainMenu");
        Map<String, String> sent = request("/user/facebook", 1);
        // The request pairs this device's stored user token with the Facebook SDK's current access
        // token.
        assertEquals(SharedPrefs.getUserToken(host.app()), sent.get("token"));
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), sent.get("facebookToken"));
        // The local Facebook token is checked in a wait, because it is stored some time after the
        // request is sent.
        assertTrue(host.runUntil(() -> sent.get("facebookToken").equals(SharedPrefs.getFacebookAccessToken(host.app())), 10000));

        // The board: this player, then two empty places that invite friends.
        assertTrue(host.runUntil(() -> host.texts().containsAll(Arrays.asList(
                "tvFirstPersonName_MenuActivity: Player 1", "tvFirstPersonPoint_MenuActivity: 00:00")), 10000));
        // Enabled means the empty second place on the board invites friends.
        assertTrue(host.view("btnInviteFriendsPerson2_MainMenu").isEnabled());

        SharedPrefs.storeHeartCount(host.app(), 2);
        host.tap("btnInviteFriendsPerson2_MainMenu");
        // The invite fills the hearts at once, from 2 to 5, and the menu label shows 5.
        assertEquals(5, SharedPrefs.getHeartCount(host.app()));
        assertTrue(host.texts().contains("tvRemainingLife_MainMenu: 5"));
        SharedPrefs.storeHeartCount(host.app(), 3);
        host.tap("btnInviteFriendsPerson3_MainMenu");
        // A second invite within the same day leaves the hearts at 3.
        assertEquals(3, SharedPrefs.getHeartCount(host.app()));
        // A day later an invite fills them again.
        SharedPrefs.storeInviteFriendsTime(host.app(), System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        // With the stored invite time moved back 25 hours, past a day, an invite fills the hearts
        // again, from 3 to 5.
        host.tap("btnInviteFriendsPerson3_MainMenu");
        assertEquals(5, SharedPrefs.getHeartCount(host.app()));
    }

    @Test
    public void keepingTheFacebookAccountsLevelTakesOverItsPlayer() throws Exception {
        host = new AppHost(true, System.out);
        Player.startFirstTime(host);
        // A returning player: the first menu closed (and disposed the billing helper on the way).
        Player.startAgain(host);
        // The conflict is set up only after the second start, so it meets a returning player's
        // menu.
        String tabletToken = tabletOnLevel5WithFacebook();

        host.tap("btnFacebookConnect_MainMenu");
        // The Facebook account belongs to another player at a different level, so connecting opens
        // CloudLevelActivity instead of the board.
        assertTrue(host.runUntilScreen(CloudLevelActivity.class, 10000));
        // The screen shows both sides: level 1 on this device, and level 5 with 9 bombs on the
        // account.
        assertTrue(host.texts().containsAll(Arrays.asList("tvCurrentStatusLevel_CloudLevel: Level 1",
                "tvFacebookStatusLevel_CloudLevel: Level 5", "tvFacebookBombCount_CloudLevel: 9")));
        host.tap("btnFacebookStatus_CloudLevel");
        // Choosing the Facebook side and continuing adopts that player, so the menu shows level 5
        // and 9 bombs, and this device's token becomes the tablet's.
        host.tap("btnContinue_CloudLevel");

        assertTrue(host.runUntilScreen(MenuActivity.class, 10000));
        assertTrue(host.texts().containsAll(Arrays.asList("tvLvl_MenuActivity: LVL 5",
                "tvRemainingBomb_MainMenu: 9")));
        assertEquals(5, SharedPrefs.getCurrentLevel(host.app()));
        assertEquals(tabletToken, SharedPrefs.getUserToken(host.app()));
    }

    @Test
    public void denyingKeepsThisDevicesPlayerAndMovesTheAccountToIt() throws Exception {
        host = new AppHost(true, System.out);
        Player.startFirstTime(host);
        // This player's token is saved before the conflict so the test can check that denying
        // keeps it.
        String ownToken = SharedPrefs.getUserToken(host.app());
        tabletOnLevel5WithFacebook();

        host.tap("btnFacebookConnect_MainMenu");
        assertTrue(host.runUntilScreen(CloudLevelActivity.class, 10000));
        host.tap("btnCurrentStatus_CloudLevel");
        host.tap("btnContinue_CloudLevel");

        assertTrue(host.runUntilScreen(MenuActivity.class, 10000));
        // Denying sends this device's own token to /user/facebook/deny and leaves the stored level
        // at 1.
        assertEquals(ownToken, request("/user/facebook/deny", 1).get("token"));
        assertEquals(ownToken, SharedPrefs.getUserToken(host.app()));
        assertEquals(1, SharedPrefs.getCurrentLevel(host.app()));
        // The account is this player's now: the board shows it alone.
        assertTrue(host.runUntil(() -> host.texts().contains("tvFirstPersonName_MenuActivity: Player 1"), 10000));
        // The account's Facebook access token stays stored on this device.
        assertNotEquals("", SharedPrefs.getFacebookAccessToken(host.app()));
    }

    @Test
    public void achievementsSignsInToPlayGamesThenOpensItsLeaderboards() throws Exception {
        host = new AppHost(true, System.out);
        Player.startFirstTime(host);
        host.tap("btnAchievement_MainMenu");
        // The first tap only signs in, which sets the stored sign-in-clicked flag; the second tap
        // then starts the all-leaderboards intent.
        assertTrue(host.runUntil(() -> SharedPrefs.getSignInClicked(host.app()), 10000));
        Intent boards = Steps.tapAndTakeStarted(host, "btnAchievement_MainMenu");
        assertEquals(Games.Leaderboards.ACTION_SHOW_ALL_LEADERBOARDS, boards.getAction());
    }

    /**
     * This device is logged in to Facebook (the stand-in's one local player); the same person's
     * tablet has reached level 5 with 9 bombs and is connected to that account. Returns the
     * tablet player's token.
     */
    private String tabletOnLevel5WithFacebook() throws IOException {
        // Sets the SDK's current access token for Facebook user id "1001", the same token the
        // tablet links below.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-of-the-person", "1001", Collections.emptySet()));
        // Registers a device with id "tablet" straight through the server API and reads its token
        // from the JSON reply.
        String token = JsonParser.parseString(Steps.post(host, "/user/register", "key=k&deviceId=tablet&platform=0"))
                .getAsJsonObject().get("token").getAsString();
        // The sync puts the tablet's player at level 5 with 9 bombs, and the next post links it to
        // the same Facebook token.
        Steps.post(host, "/user/sync", "key=k&token=" + token + "&levelId=5&bomb=9");
        Steps.post(host, "/user/facebook", "key=k&token=" + token + "&facebookToken=fb-token-of-the-person");
        return token;
    }

    /** The endpoint's n-th request (from 1), waited for. */
    private Map<String, String> request(String endpoint, int n) {
        // The wait lasts until at least n requests have arrived; n counts from 1, so index n - 1
        // is returned.
        assertTrue(host.runUntil(() -> host.server.received(endpoint).size() >= n, 10000));
        return host.server.received(endpoint).get(n - 1);
    }
}
