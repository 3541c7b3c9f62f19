package com.brarero.fivepopgame.activities;

import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.physics.box2d.Body;
import com.brarero.fivepopgame.entity.ChallengeRectangle;
import com.brarero.fivepopgame.helper.ChallengeManager;
import com.brarero.fivepopgame.host.AppHost;

import org.andengine.entity.shape.IAreaShape;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertTrue;

/**
 * What a player does on the game screen (a finger on its RenderSurfaceView) and what the tests read
 * of GameActivity's own state.
 */
class GameScreen {

    final AppHost host;
    final GameActivity game;

    private GameScreen(AppHost host, GameActivity game) {
        this.host = host;
        this.game = game;
    }

    /** From the menu: Play, then Let's pop on the level popup (the levels played here have no message popup). */
    static GameScreen play(AppHost host) {
        host.tap("btnPlay_MainMenu");
        assertTrue(host.runUntil(() -> host.view("btnLetsPop_LevelActivity").isShown(), 10000));
        host.tap("btnLetsPop_LevelActivity");
        return current(host);
    }

    /** The game screen on top, once its game is built. */
    static GameScreen current(AppHost host) {
        assertTrue(host.runUntil(() -> host.top() instanceof GameActivity
                && ((GameActivity) host.top()).isGameLoaded(), 10000));
        return new GameScreen(host, (GameActivity) host.top());
    }

    @SuppressWarnings("unchecked")
    <T> T get(String name) {
        try {
            Field field = GameActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    Body held() {
        return get("currentBody");
    }

    List<Body> released() {
        return get("bodyArrayList");
    }

    List<String> popped() {
        return get("removedBallList");
    }

    ChallengeRectangle challenge(String key) {
        return ((ChallengeManager) get("challengeManager")).getChallengesHashMap().get(key);
    }

    boolean touchable() {
        return get("isTouchable");
    }

    boolean resting() {
        for (Body body : released()) {
            if (body.getLinearVelocity().len() > 0.05f) {
                return false;
            }
        }
        return true;
    }

    /** Scene pixels per pixel of the surface view. */
    float scale() {
        return (Float) get("CAMERA_WIDTH") / surface().getWidth();
    }

    View surface() {
        return host.view("game_surface");
    }

    void touch(int action, float sceneX, float sceneY) {
        host.touch(surface(), action, sceneX / scale(), sceneY / scale());
    }

    /** A finger down and up on the middle of the sprite held in this GameActivity field. */
    void tapSprite(String name) {
        float[] centre = ((IAreaShape) get(name)).getSceneCenterCoordinates();
        touch(MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        touch(MotionEvent.ACTION_UP, centre[0], centre[1]);
        settle();
    }

    /** Waits until the engine's update thread has handled what was queued before, touches too. */
    void settle() {
        AtomicBoolean done = new AtomicBoolean();
        game.runOnUpdateThread(() -> done.set(true));
        assertTrue(host.runUntil(done::get, 5000));
    }

    /** Waits for the next piece (or the game's end), drags it sideways by dx scene pixels, lets go. */
    void drop(float dx) {
        assertTrue(host.runUntil(() -> touchable() || this.<Boolean>get("isGameFinished"), 10000));
        float x = (Float) get("CAMERA_WIDTH") / 2;
        touch(MotionEvent.ACTION_DOWN, x, 500);
        touch(MotionEvent.ACTION_MOVE, x + dx, 500);
        touch(MotionEvent.ACTION_UP, x + dx, 500);
        settle();
    }
}
