package com.brarero.fivepopgame.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarero.fivepopgame.host.AppHost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the result, store and warning screen tests share: the player reaches the menu through
 * the real start, then acts on what is shown.
 */
class Steps {

    /** What the host printed, such as the intents that leave the app. */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Launches the app online (a new install) and runs it until the menu shows with the level set saved. */
    static AppHost reachMenu() throws Exception {
        AppHost host = new AppHost(true, new PrintStream(new TeeStream(System.out, printed), true));
        Player.startFirstTime(host);
        return host;
    }

    /**
     * A tap on the view, after which the screen it starts is taken off the queue instead of
     * opened, so the game screen itself (tested on its own) does not run here.
     */
    static Intent tapAndTakeStarted(AppHost host, String idName) {
        View view = host.view(idName);
        assertNotNull(idName, view);
        host.touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        host.touch(view, MotionEvent.ACTION_UP, 1, 1);
        Activity activity = host.top();
        shadowOf(host.app()).getNextStartedActivity();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        host.pump();
        return started;
    }

    static String text(AppHost host, String idName) {
        return ((TextView) host.view(idName)).getText().toString();
    }

    static boolean shown(AppHost host, String idName) {
        return host.view(idName).getVisibility() == View.VISIBLE;
    }

    /** The name of the drawable resource the image view shows, "" for none. */
    static String image(AppHost host, String idName) {
        ImageView view = (ImageView) host.view(idName);
        if (view.getDrawable() == null) {
            return "";
        }
        int id = shadowOf(view.getDrawable()).getCreatedFromResId();
        return id > 0 ? host.app().getResources().getResourceEntryName(id) : "";
    }

    private static class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream first;
        private final java.io.OutputStream second;

        TeeStream(java.io.OutputStream first, java.io.OutputStream second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public synchronized void write(int b) throws java.io.IOException {
            first.write(b);
            second.write(b);
        }
    }

    /** A form the test sends to the server stand-in itself, as another device of the player would. */
    static String post(AppHost host, String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(host.server.getUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream body = connection.getOutputStream()) {
            body.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
