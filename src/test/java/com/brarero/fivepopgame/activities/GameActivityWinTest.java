package com.brarero.fivepopgame.activities;

import android.content.Intent;
import android.view.MotionEvent;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.brarero.fivepopgame.host.AppHost;
import com.brarero.fivepopgame.utils.SharedPrefs;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameActivityWinTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void levelOneIsPlayedFromTheMenuToSuccess() throws Exception {
        host = Steps.reachMenu();
        // Two earlier fails on level 1: the game eases it (assist 1).
        SharedPrefs.storeFailCount(host.app(), "1", 2);
        GameScreen screen = GameScreen.play(host);

        // The level starts: background, challenge bar "x5" red, bomb count 0 with "+", a held ball.
        assertEquals(480f, screen.<ITextureRegion>get("mBackgroundFaceTextureRegion").getWidth(), 0f);
        assertTrue(screen.<IEntity>get("challengebarContainer").hasParent());
        assertEquals("x5", screen.challenge("red").getChallengeText().getText().toString());
        assertEquals("0", screen.<Text>get("bombCount").getText().toString());
        assertTrue(screen.<Entity>get("bombBuyPlusSprite").isVisible());
        Body held = screen.held();
        assertEquals("red", held.getColor());
        assertEquals(BodyDef.BodyType.KinematicBody, held.getType());
        assertEquals(0.5f * 0.97f, screen.<Float>get("minRandomValue"), 1e-6f);
        assertEquals(1, SharedPrefs.getAssist1Count(host.app(), "1"));

        // Level 1's hints: "put your thumb" goes on touch, "drag and release" after a long drag.
        float startX = held.getPosition().x;
        screen.touch(MotionEvent.ACTION_DOWN, 300, 500);
        screen.touch(MotionEvent.ACTION_MOVE, 150, 500);
        screen.settle();
        assertEquals(startX - 150 / 180f, held.getPosition().x, 0.01f);
        assertFalse(screen.<IEntity>get("mPutYourThumbSprite").hasParent());
        assertFalse(screen.<IEntity>get("mNowDragAndReleaseSprite").hasParent());
        screen.touch(MotionEvent.ACTION_UP, 150, 500);
        assertTrue(host.runUntil(() -> held.getType() == BodyDef.BodyType.DynamicBody
                && held.getPosition().y > 3f, 5000));

        // Four red balls stay; five touching ones pop and meet the target.
        screen.drop(60);
        screen.drop(-60);
        screen.drop(0);
        assertTrue(host.runUntil(() -> screen.touchable() && screen.released().size() == 4 && screen.resting(), 15000));
        assertTrue(screen.popped().isEmpty());
        // The physics runs in real time, so where the balls come to rest varies: drop on the pile
        // until five of them touch.
        for (int i = 0; i < 25 && screen.popped().isEmpty() && host.top() == screen.game; i++) {
            screen.drop(i % 3 == 0 ? 0 : i % 3 == 1 ? 30 : -30);
            host.runUntil(() -> !screen.popped().isEmpty() || screen.touchable() && screen.resting(), 10000);
        }
        assertTrue("popped " + screen.popped() + " released " + screen.released().size() + " on " + host.top(),
                host.runUntil(() -> screen.challenge("red").getTickSprite().isVisible(), 10000));
        assertFalse(screen.challenge("red").getChallengeText().isVisible());

        assertTrue(host.runUntilScreen(SuccessActivity.class, 20000));
        Intent success = host.top().getIntent();
        assertTrue(Integer.parseInt(success.getStringExtra("score")) > 0);
        assertTrue(Integer.parseInt(success.getStringExtra("secs")) >= 0);
        assertFalse(success.getBooleanExtra("retryLevel_fromGame", true));
        // A success clears the level's fail and assist counts.
        assertEquals(0, SharedPrefs.getFailCount(host.app(), "1"));
        assertEquals(0, SharedPrefs.getAssist1Count(host.app(), "1"));
        assertTrue(host.runUntil(() -> !host.server.received("/level/log").isEmpty(), 15000));
        Map<String, String> log = host.server.received("/level/log").get(0);
        assertEquals("true", log.get("isSuccess"));
        assertEquals("1", log.get("levelId"));
    }
}
