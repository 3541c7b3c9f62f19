package com.brarero.fivepopgame.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the app as a whole is in the foreground, from the activity lifecycle. Moving from
 * one activity to the next pauses one and resumes the other, so the app counts as gone to the
 * background only when no activity resumes within a short delay after a pause.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    // How long after a pause the app counts as gone when no activity has resumed.
    private static final long BACKGROUND_DELAY = 500;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static Foreground instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private boolean isForeground = false;
    private int resumedActivities = 0;

    private final Runnable backgroundCheck = new Runnable() {
        @Override
        public void run() {
            if (isForeground && resumedActivities == 0) {
                isForeground = false;
                for (Listener listener : listeners) {
                    listener.onBecameBackground();
                }
            }
        }
    };

    /**
     * Registers the tracker with the application the first time.
     */
    public static Foreground get(Application application) {
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static Foreground get(Context context) {
        return get((Application) context.getApplicationContext());
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivities++;
        handler.removeCallbacks(backgroundCheck);
        if (!isForeground) {
            isForeground = true;
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumedActivities > 0) resumedActivities--;
        handler.removeCallbacks(backgroundCheck);
        handler.postDelayed(backgroundCheck, BACKGROUND_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
