/*
 * Robolectric tests of the tutorials on levels 2, 3 and 8. Each test starts from the menu with a
 * chosen level and bomb count, plays through GameScreen, and steps the tutorial by tapping its
 * sprites. It checks which controls wait while isTutorialActive is true and the dim overlay is
 * shown, and what appears once the tutorial ends. Level 2 also checks that a replay skips the
 * tutorial, and level 8 follows a bomb from the button through its explosion to the returning
 * ball.
 */
package com.brarero.fivepopgame.activities;

import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.brarero.fivepopgame.host.AppHost;
import com.brarero.fivepopgame.utils.SharedPrefs;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTutorialTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The level and the bomb count must be stored before GameScreen.play, which starts the game
     * with them.
     */
    private GameScreen playLevel(int level, int bombs) throws Exception {
        host = Steps.reachMenu();
        SharedPrefs.storeCurrentLevel(host.app(), level);
        SharedPrefs.storeBombCount(host.app(), bombs);
        return GameScreen.play(host);
    }

    /**
     * Reads the private tutorial flag by name through GameScreen.
     */
    private boolean tutorial(GameScreen screen) {
        return screen.get("isTutorialActive");
    }

    /**
     * The dim overlay is a plain Android view laid over the game.
     */
    private boolean dimmed() {
        return host.view("ivOpacityBgHead").getVisibility() == View.VISIBLE;
    }

    @Test
    public void levelTwoShowsTheNextBallAndTheTargetsOnce() throws Exception {
        GameScreen screen = playLevel(2, 0);
        assertTrue(tutorial(screen) && dimmed());
        // No ball is held while the tutorial is up.
        assertNull(screen.held());
        assertNotNull(screen.get("bombThrowSprite"));
        // The pause button waits for the tutorial.
        screen.tapSprite("pauseSprite");
        // Pump lets any screen change happen; the game staying on top shows the pause tap was
        // ignored.
        host.pump();
        assertSame(screen.game, host.top());

        screen.tapSprite("mGotItSprite");
        // The first step hides the next-ball preview and shows the targets with the "you need to
        // pop" sprite.
        assertFalse(screen.<Entity>get("nextFace").isVisible());
        assertTrue(screen.<Entity>get("challengebarContainer").hasParent());
        assertTrue(screen.<Entity>get("mYouNeedPopSprite").isVisible());
        screen.tapSprite("mLetsGoSprite");
        assertTrue(host.runUntil(() -> !dimmed(), 5000));
        // Let's go ends the tutorial, gives a held ball and shows the next-ball preview again.
        assertFalse(tutorial(screen));
        assertNotNull(screen.held());
        assertTrue(screen.<Entity>get("nextFace").isVisible());

        // Played again (home from the pause screen, then try again): no tutorial.
        host.back();
        assertTrue(host.runUntilScreen(PauseActivity.class, 5000));
        host.tap("btnHome_PauseActivity");
        assertTrue(host.runUntil(() -> host.view("btnGotIt_WarningActivity").isShown(), 5000));
        host.tap("btnGotIt_WarningActivity");
        // Giving the level up from the pause screen leads to the failed screen, whose Try again
        // replays the level.
        assertTrue(host.runUntilScreen(FailedActivity.class, 5000));
        host.tap("btnTryAgain_FailedActivity");
        GameScreen again = GameScreen.current(host);
        assertFalse(tutorial(again) || dimmed());
        // On a replay the tutorial sprites are never created.
        assertNull(again.get("mGotItSprite"));
        assertNotNull(again.held());
    }

    @Test
    public void levelThreeShowsTheTopEdgeThenLetsGo() throws Exception {
        GameScreen screen = playLevel(3, 0);
        assertTrue(tutorial(screen) && dimmed());
        // On level 3 the bomb button appears only after the first tutorial step.
        assertNull(screen.get("bombThrowSprite"));
        assertTrue(screen.<Entity>get("mTopEdgeWithWhiteLineSprite").hasParent());

        screen.tapSprite("mGotItSprite");
        assertTrue(host.runUntil(() -> !dimmed(), 5000));
        assertNotNull(screen.get("bombThrowSprite"));
        assertFalse(screen.<Entity>get("mTopEdgeWithWhiteLineSprite").hasParent());
        assertTrue(screen.<Entity>get("mYoureReadySprite").hasParent());
        // The ball is there, but it is not thrown before Let's go.
        Body held = screen.held();
        // A full tap at (300, 500) would normally throw the held ball.
        screen.touch(MotionEvent.ACTION_DOWN, 300, 500);
        screen.touch(MotionEvent.ACTION_UP, 300, 500);
        screen.settle();
        // The ball is still kinematic, so the tap did not release it.
        assertEquals(BodyDef.BodyType.KinematicBody, held.getType());

        screen.tapSprite("mLetsGoSprite");
        assertFalse(tutorial(screen));
        assertFalse(screen.<Entity>get("mYoureReadySprite").hasParent());
        screen.drop(0);
        // Only after Let's go does a drop turn the ball into a dynamic body.
        assertEquals(BodyDef.BodyType.DynamicBody, held.getType());
    }

    @Test
    public void levelEightAsksForABombAndABombClearsBalls() throws Exception {
        GameScreen screen = playLevel(8, 2);
        assertTrue(tutorial(screen) && dimmed());
        assertTrue(screen.<Entity>get("mUseBombsWhenNecessarySprite").hasParent());
        assertNull(screen.held());
        // The bomb button is there for the player to see, and waits for the tutorial.
        screen.tapSprite("bombThrowSprite");
        // A bomb tap during the tutorial spends nothing: the count stays at the 2 that was stored.
        assertEquals(2, SharedPrefs.getBombCount(host.app()));

        screen.tapSprite("mGotItSprite");
        assertTrue(host.runUntil(() -> !dimmed(), 5000));
        assertFalse(tutorial(screen));
        screen.drop(-40);
        screen.drop(40);
        screen.drop(0);
        // All three balls must be released and at rest before the bomb goes in, so it falls onto a
        // settled pile.
        assertTrue(host.runUntil(() -> screen.touchable() && screen.released().size() == 3 && screen.resting(), 15000));
        Body ball = screen.held();

        // The bomb takes the ball's place and the count goes down.
        screen.tapSprite("bombThrowSprite");
        // The bomb count text is changed on the engine side, so the test waits for "1" rather than
        // reading it at once.
        assertTrue(host.runUntil(() -> "1".equals(screen.<Text>get("bombCount").getText().toString()), 5000));
        assertEquals(1, SharedPrefs.getBombCount(host.app()));
        Body bomb = screen.held();
        assertEquals("bomb", bomb.getUserData());
        // The held ball is deactivated while the bomb takes its place.
        assertFalse(ball.isActive());

        // Dropped, it explodes the balls around it, then the ball comes back.
        screen.drop(0);
        // The bomb body is removed after it goes off, and fewer than 3 balls remain, so it cleared
        // at least one.
        assertTrue(host.runUntil(() -> bomb.isRemoved() && !screen.released().contains(bomb)
                && screen.released().size() < 3, 15000));
        // The same ball that was put aside comes back as the held ball.
        assertTrue(host.runUntil(() -> screen.touchable() && screen.held() == ball, 5000));
        assertTrue(ball.isActive() && ball.getAttachedSprite().isVisible());
        // The Bomb event carries the level number as its action.
        assertTrue(host.runUntil(() -> host.server.received("/event").stream()
                .anyMatch(event -> "Bomb".equals(event.get("category")) && "8".equals(event.get("action"))), 15000));
    }
}
