/*
 * Starts the app to the menu and toggles music and effects in the settings dialog. After each tap
 * it checks the setting stored in SharedPrefs, whether AudioEffects' static menu music is playing
 * or the click resource was played, and the settings event host.server received. Clicks are
 * observed through Robolectric's ShadowSoundPool on the private static soundPool, which is read by
 * reflection. Event counts add up across the test, so each toggle expects the total to grow by
 * one.
 */
package com.brarero.fivepopgame.audio;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;

import com.brarero.fivepopgame.R;
import com.brarero.fivepopgame.activities.MenuActivity;
import com.brarero.fivepopgame.host.AppHost;
import com.brarero.fivepopgame.utils.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu's music and the button click follow the toggles of the menu's settings panel. */
@RunWith(RobolectricTestRunner.class)
public class AudioEffectsTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    private boolean musicPlaying() {
        // The null check lets this be polled from launch, before the menu has created the music.
        return AudioEffects.menuLoopMusic != null && AudioEffects.menuLoopMusic.getCurrentPlayer().isPlaying();
    }

    /** Taps the button; whether its click sound played. */
    private boolean tapClicks(ShadowSoundPool sounds, String idName) {
        // Clearing the played sounds first means the check below reflects only this tap.
        sounds.clearPlayed();
        host.tap(idName);
        return sounds.wasResourcePlayed(R.raw.click);
    }

    /** The last settings event the server received: category, action, label. */
    private List<String> lastEvent(int count) {
        // The count is the running total of events. The method waits for exactly that many and
        // then returns the newest one, for example the third for the effects toggle.
        assertTrue(host.runUntil(() -> host.server.received("/event").size() == count, 15000));
        Map<String, String> event = host.server.received("/event").get(count - 1);
        return Arrays.asList(event.get("category"), event.get("action"), event.get("label"));
    }

    @Test
    public void musicAndClicksFollowTheSettingsToggles() throws Exception {
        host = new AppHost(true, System.out);
        host.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(host.runUntilScreen(MenuActivity.class, 15000));
        Context app = host.app();
        assertTrue(host.runUntil(this::musicPlaying, 5000));
        Field pool = AudioEffects.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        // The sound pool is a static field, so it is read with a null instance.
        ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(null));

        assertTrue(tapClicks(sounds, "btnSettings_MainMenu"));
        assertTrue(tapClicks(sounds, "btnMusic_SettingsDialog"));
        assertFalse(SharedPrefs.getMusicsSituation(app));
        assertFalse(musicPlaying());
        assertEquals(Arrays.asList("Settings", "Music", "Off"), lastEvent(1));
        // With music off, a screen coming back (onStart) does not start it.
        AudioEffects.resumeMenuMusic();
        assertFalse(musicPlaying());
        assertTrue(tapClicks(sounds, "btnMusic_SettingsDialog"));
        assertTrue(SharedPrefs.getMusicsSituation(app));
        assertTrue(musicPlaying());
        assertEquals(Arrays.asList("Settings", "Music", "On"), lastEvent(2));

        // Effects off: the click of the toggle itself still sounds, later clicks are silent.
        assertTrue(tapClicks(sounds, "btnEffetcs_SettingsDialog"));
        assertFalse(SharedPrefs.getEffectsSituation(app));
        assertEquals(Arrays.asList("Settings", "Effects", "Off"), lastEvent(3));
        assertFalse(tapClicks(sounds, "btnMusic_SettingsDialog"));
        assertFalse(tapClicks(sounds, "btnMusic_SettingsDialog"));
        // Turning effects back on is silent too, since effects were off at the moment of the tap;
        // the next button click sounds again.
        assertFalse(tapClicks(sounds, "btnEffetcs_SettingsDialog"));
        assertTrue(SharedPrefs.getEffectsSituation(app));
        assertTrue(tapClicks(sounds, "btnSettings_MainMenu"));
    }
}
