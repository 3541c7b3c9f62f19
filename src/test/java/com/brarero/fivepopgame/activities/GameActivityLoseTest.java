/*
 * Robolectric test that plays level 12 until it fails, then checks what the fail costs and how
 * later tries are made easier. It seeds the fail count, starts the game through GameScreen, and
 * reads the physics world and private fields by name. It drops balls until one rests above the
 * limit line, then checks the hearts, the fail count, the /level/log the fake server received and,
 * after a retry, the stronger assist.
 */
package com.brarero.fivepopgame.activities;


import com.badlogic.gdx.physics.box2d.Body;
import com.brarero.fivepopgame.host.AppHost;
import com.brarero.fivepopgame.utils.SharedPrefs;

import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameActivityLoseTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aStackOverTheLineFailsTheLevelAndTheFailsEaseTheNextTry() throws Exception {
        host = Steps.reachMenu();
        // Level 12 (five colours, bricks, three obstacles, 15 pops in all), failed three times.
        SharedPrefs.storeCurrentLevel(host.app(), 12);
        // The fail count must be seeded before play, because the game reads it when the level is
        // set up.
        SharedPrefs.storeFailCount(host.app(), "12", 3);
        GameScreen screen = GameScreen.play(host);

        int obstacles = 0;
        // Obstacles are found by the "obstacle" user data on their physics bodies.
        for (Iterator<Body> bodies = screen.<PhysicsWorld>get("mPhysicsWorld").getBodies(); bodies.hasNext(); ) {
            obstacles += "obstacle".equals(bodies.next().getUserData()) ? 1 : 0;
        }
        assertEquals(3, obstacles);
        assertEquals("x15", screen.challenge("total").getChallengeText().getText().toString());
        // Two or three fails: ball size x0.97, brick rate x0.99.
        assertEquals(0.4f * 0.97f, screen.<Float>get("minRandomValue"), 1e-6f);
        // Example: 12 * 0.99 = 11.88; the looser tolerance allows for float rounding at this size.
        assertEquals(12 * 0.99f, screen.<Float>get("brickRate"), 1e-4f);
        // The first assist tier is counted once per level start in which it applies.
        assertEquals(1, SharedPrefs.getAssist1Count(host.app(), "12"));

        // Balls are dropped across the board until one rests above the limit line.
        float[] offsets = {-240, 240, 0, -120, 120};
        // The loop is capped at 60 drops and stops as soon as the game screen is no longer on top.
        for (int i = 0; i < 60 && host.top() == screen.game; i++) {
            // Waits until the game has left the top or is ready for input with nothing resting
            // over the line, so no drop is made while the board is still moving.
            host.runUntil(() -> host.top() != screen.game || screen.touchable() && !restingOverTheLine(screen), 5000);
            if (host.top() == screen.game && screen.touchable() && !restingOverTheLine(screen)) {
                // The offsets cycle: drop 0 goes to -240 and drop 5 to -240 again, which spreads
                // the balls so they stack up.
                screen.drop(offsets[i % offsets.length]);
            }
        }
        assertTrue(host.runUntilScreen(FailedActivity.class, 20000));
        // The fail took one heart.
        assertEquals(4, SharedPrefs.getHeartCount(host.app()));
        // The fail count goes from 3 to 4.
        assertEquals(4, SharedPrefs.getFailCount(host.app(), "12"));
        // The level log is posted in the background, so the test waits for it.
        assertTrue(host.runUntil(() -> !host.server.received("/level/log").isEmpty(), 15000));
        Map<String, String> log = host.server.received("/level/log").get(0);
        assertEquals("false", log.get("isSuccess"));
        assertEquals("12", log.get("levelId"));

        // Four fails: the next try has ball size x0.94 and brick rate x0.98.
        host.tap("btnTryAgain_FailedActivity");
        GameScreen retry = GameScreen.current(host);
        // Example: 0.5 * 0.94 = 0.47; the retry is a new screen, so its fields are read afresh.
        assertEquals(0.5f * 0.94f, retry.<Float>get("maxRandomValue"), 1e-6f);
        assertEquals(12 * 0.98f, retry.<Float>get("brickRate"), 1e-4f);
        // The second assist tier counts separately from the first.
        assertEquals(1, SharedPrefs.getAssist2Count(host.app(), "12"));
        assertTrue(host.runUntil(() -> host.server.received("/event").stream()
                .anyMatch(event -> "Assist".equals(event.get("category")) && "2".equals(event.get("label"))), 15000));
    }

    /**
     * Looks for a released ball that has almost stopped with its visible top above the limit line.
     */
    private static boolean restingOverTheLine(GameScreen screen) {
        int limit = screen.<Integer>get("limitLinePixelValue");
        List<Body> released = screen.released();
        for (Body body : released) {
            // Sprites scale about their centre, so the drawn top sits (height - heightScaled) / 2
            // below getY; for example, height 100 at scale 0.5 gives a top of getY + 25.
            float top = body.getAttachedSprite().getY()
                    + (body.getAttachedSprite().getHeight() - body.getAttachedSprite().getHeightScaled()) / 2;
            // A speed under 0.2 counts as resting, so balls still falling through the line are
            // ignored.
            if (top < limit && body.getLinearVelocity().len() < 0.2f) {
                return true;
            }
        }
        return false;
    }
}
