package com.brarero.fivepopgame.activities;

import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brarero.fivepopgame.MyApplication;
import com.brarero.fivepopgame.audio.AudioEffects;

import org.andengine.ui.activity.SimpleLayoutGameActivity;

/**
 * Base for the AndEngine game screen: analytics as in AnalyticsBaseActivity, and the game music,
 * which plays while the game screen is in front.
 */
public abstract class AnalyticsGameBaseActivity extends SimpleLayoutGameActivity {

    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    protected synchronized void onResume() {
        super.onResume();

        AudioEffects.resumeGameMusic();
    }

    @Override
    protected void onPause() {
        super.onPause();

        AudioEffects.pauseGameMusic();
    }

    public void sendScreenName(String name) {
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * The event goes to Analytics, and a timestamped local copy is queued as well.
     */
    public void sendEvent(String category, String action, String label) {
        MyApplication.getInstance().sendEvent(category, action, label);
    }
}
