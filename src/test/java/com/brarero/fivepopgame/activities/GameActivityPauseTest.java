/*
 * Robolectric test of the pause flow during a level with two hearts. It opens the pause screen
 * three ways (the bomb button with no bombs, Back, and the pause sprite) and checks resume, the
 * intent extras passed to PauseActivity, and retry and home, both of which go through
 * WarningActivity. Each confirmed choice costs one heart, so the hearts go 2, 1, 0 and the last
 * choice lands on RIPActivity.
 */
package com.brarero.fivepopgame.activities;


import com.badlogic.gdx.physics.box2d.Body;
import com.brarero.fivepopgame.host.AppHost;
import com.brarero.fivepopgame.utils.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameActivityPauseTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void pauseResumesRetriesForAHeartAndLeavesForAHeart() throws Exception {
        host = Steps.reachMenu();
        // Two hearts, so that retry leaves one and home spends the last.
        SharedPrefs.storeHeartCount(host.app(), 2);
        GameScreen screen = GameScreen.play(host);

        // No bombs: the bomb button pauses the game and the pause screen opens the store once.
        screen.tapSprite("bombThrowSprite");
        // With no bombs, the bomb button leads to the store through the pause screen.
        assertTrue(host.runUntilScreen(StoreActivity.class, 5000));
        // Back from the store returns to the pause screen that opened it.
        host.back();
        assertTrue(host.runUntilScreen(PauseActivity.class, 5000));
        host.tap("btnResume_PauseActivity");
        assertTrue(host.runUntil(() -> host.top() == screen.game, 5000));
        // The game is the same one as before, still holding its ball.
        assertEquals("red", screen.held().getUserData());

        screen.drop(-100);
        screen.drop(100);
        // Waits until both drops have been released and the game is taking touches again.
        assertTrue(host.runUntil(() -> screen.touchable() && screen.released().size() == 2, 10000));

        // Back pauses: the pause screen gets the balls played so far.
        host.back();
        assertTrue(host.runUntilScreen(PauseActivity.class, 5000));
        // total_ball_count carries the number of balls released so far.
        assertEquals(2, host.top().getIntent().getIntExtra("total_ball_count", 0));
        // The default is true, so this passes only when the extra is present and false.
        assertFalse(host.top().getIntent().getBooleanExtra("bomb_zero", true));
        host.tap("btnResume_PauseActivity");
        assertTrue(host.runUntil(() -> host.top() == screen.game, 5000));
        screen.drop(0);
        assertTrue(host.runUntil(() -> screen.touchable() && screen.released().size() == 3, 10000));

        // Retry, confirmed: a heart is spent and the board starts again with one held ball.
        screen.tapSprite("pauseSprite");
        assertTrue(host.runUntilScreen(PauseActivity.class, 5000));
        host.tap("btnRetry_PauseActivity");
        assertTrue(host.runUntil(() -> host.view("btnGotIt_WarningActivity").isShown(), 5000));
        host.tap("btnGotIt_WarningActivity");
        assertTrue(host.runUntil(() -> host.top() == screen.game, 5000));
        // The confirmed retry spends one heart, 2 to 1.
        assertEquals(1, SharedPrefs.getHeartCount(host.app()));
        // A retry clears the board: no released balls and a fresh held ball.
        assertTrue(screen.released().isEmpty());
        Body held = screen.held();
        assertTrue(held.isActive() && !held.isRemoved());
        assertEquals(497, (int) screen.<Integer>get("score"));
        screen.drop(0);
        assertTrue(host.runUntil(() -> screen.touchable() && screen.released().size() == 1, 10000));

        // Home, confirmed, gives the level up: the last heart goes and the out-of-hearts screen opens.
        screen.tapSprite("pauseSprite");
        assertTrue(host.runUntilScreen(PauseActivity.class, 5000));
        host.tap("btnHome_PauseActivity");
        assertTrue(host.runUntil(() -> host.view("btnGotIt_WarningActivity").isShown(), 5000));
        host.tap("btnGotIt_WarningActivity");
        assertTrue(host.runUntilScreen(RIPActivity.class, 5000));
        // Going home spends the last heart, so the out-of-hearts screen opens.
        assertEquals(0, SharedPrefs.getHeartCount(host.app()));
        // Leaving the level finishes the game activity.
        assertTrue(screen.game.isFinishing() || screen.game.isDestroyed());
    }
}
