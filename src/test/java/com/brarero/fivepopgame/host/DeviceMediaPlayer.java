package com.brarero.fivepopgame.host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device's part of MediaPlayer that Robolectric leaves out: a player handed to
 * setNextMediaPlayer starts as soon as the current one completes (gapless playback), before the
 * completed player's completion listener runs. Registered in robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {

    private MediaPlayer next;

    @Implementation
    protected void setNextMediaPlayer(MediaPlayer next) {
        this.next = next;
    }

    @Override
    public void invokeCompletionListener() {
        if (next != null) {
            next.start();
        }
        super.invokeCompletionListener();
    }
}
