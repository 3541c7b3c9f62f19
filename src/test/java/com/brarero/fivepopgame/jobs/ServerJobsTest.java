package com.brarero.fivepopgame.jobs;

import android.content.Context;
import android.content.Intent;

import com.brarero.fivepopgame.MyApplication;
import com.brarero.fivepopgame.activities.MenuActivity;
import com.brarero.fivepopgame.host.AppHost;
import com.brarero.fivepopgame.utils.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.GameServerStub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The queued server jobs (bombs, level logs, events) reach the server through the app's job queue. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    private Map<String, String> first(String endpoint) {
        // Waits up to 15 seconds of real time, running the app's looper, for the job to arrive.
        // The next line then requires exactly one request, so a resent duplicate fails the test.
        assertTrue(host.runUntil(() -> host.server.received(endpoint).size() > 0, 15000));
        assertEquals(1, host.server.received(endpoint).size());
        return host.server.received(endpoint).get(0);
    }

    @Test
    public void bombsLevelLogsAndEventsReachTheServer() throws Exception {
        host = new AppHost(true, System.out);
        host.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(host.runUntilScreen(MenuActivity.class, 15000));
        Context app = host.app();
        String token = SharedPrefs.getUserToken(app);
        // A fresh install starts with no bombs, so the later count of 2 comes only from the level
        // 7 bonus.
        assertEquals(0, SharedPrefs.getBombCount(app));

        // At level 7 (bomb bonus 2, with a message): Play shows the message, "Let's try" adds the bombs.
        SharedPrefs.storeCurrentLevel(app, 7);
        host.tap("btnPlay_MainMenu");
        host.tap("btnLetsTry_LevelActivityMessage");
        assertEquals(2, SharedPrefs.getBombCount(app));
        Map<String, String> bomb = first("/user/bomb");
        assertEquals("2", bomb.get("bomb"));
        assertEquals(token, bomb.get("token"));

        // A won level 7, logged as GameActivity.finishGameWithSuccess builds it.
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.getDefault()).format(new Date());
        // Only the point, time, success flag, pop segments, bomb and joker fields are checked
        // below. The two segment strings reach the server joined by a comma, as "5;2,6;1".
        MyApplication.getInstance().getJobManager().addJobInBackground(new PostLevelLogWithQueue(host.top(),
                date, String.valueOf(7), 1250, 95, true, 30, 12, new ArrayList<>(Arrays.asList("5;2", "6;1")),
                1, 2, 3));
        Map<String, String> log = first("/level/log");
        assertEquals("7", log.get("levelId"));
        assertEquals(token, log.get("token"));
        assertEquals(date, log.get("date"));
        assertEquals("1250", log.get("point"));
        assertEquals("95", log.get("time"));
        assertEquals("true", log.get("isSuccess"));
        assertEquals("5;2,6;1", log.get("popSegment"));
        assertEquals("1", log.get("bomb"));
        assertEquals("3", log.get("joker"));
        assertEquals(MyApplication.getSessionKey(), log.get("sessionKey"));

        // An event as the ad manager sends it.
        MyApplication.getInstance().sendEvent("Ads", "7", "Interstitial");
        Map<String, String> event = first("/event");
        assertEquals(Arrays.asList("Ads", "7", "Interstitial", token), Arrays.asList(event.get("category"),
                event.get("action"), event.get("label"), event.get("token")));

        // With the server down the requests fail; the queue sends them again once it is back.
        int port = host.server.getPort();
        host.server.stop();
        MyApplication.getInstance().getJobManager().addJobInBackground(new BombAddWithQueue(host.top(), 4));
        MyApplication.getInstance().getJobManager().addJobInBackground(new PostLevelLogWithQueue(host.top(),
                date, String.valueOf(8), 900, 80, false, 20, 6, new ArrayList<>(), 0, 0, 0));
        MyApplication.getInstance().sendEvent("Ads", "8", "Interstitial");
        // A second and a half lets the three requests fail against the closed port before the
        // server comes back.
        host.run(1500);
        GameServerStub back = GameServerStub.start(port);
        try {
            // Each endpoint must end with exactly one request, so a job that is lost or sent twice
            // fails here.
            assertTrue(host.runUntil(() -> back.received("/user/bomb").size() == 1
                    && back.received("/level/log").size() == 1 && back.received("/event").size() == 1, 15000));
            assertEquals("4", back.received("/user/bomb").get(0).get("bomb"));
            assertEquals("8", back.received("/level/log").get(0).get("levelId"));
        } finally {
            back.stop();
        }
    }
}
