/*
 * Sets up the app's process-wide services and hands them out to activities and helpers. onCreate
 * stores the static instance, makes a fresh session key, then starts audio, the job queue,
 * foreground tracking and billing in that order. Each analytics event goes to the Analytics
 * tracker and also onto the job queue as a timestamped local copy. The static timer stacks and
 * flags are public, so activities read and change them directly.
 */
package com.brarero.fivepopgame;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.brarero.fivepopgame.audio.AudioEffects;
import com.brarero.fivepopgame.helper.Foreground;
import com.brarero.fivepopgame.helper.MyAppPurchase;
import com.brarero.fivepopgame.jobs.SendEventWithQueue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;
import java.util.Timer;
import java.util.UUID;

/**
 * Application-wide state: the analytics tracker, the job queue, the billing helper and the heart
 * timer bookkeeping that AnalyticsBaseActivity shares across activities.
 */
public class MyApplication extends Application {

    private static final String TRACKING_ID = "YOUR_TRACKING_ID";

    /**
     * Set in onCreate, so getInstance returns null before then; FileManager's static paths call it
     * and need it already set.
     */
    private static MyApplication instance;

    /**
     * Made once per process start and sent with every level log, so logs of one session can be
     * grouped on the server.
     */
    private static String sessionKey;

    // Every heart Timer and CountDownTimer is registered here so killHeartTimer can cancel them
    // from any activity.
    public static Stack<Timer> timerStack = new Stack<>();
    public static Stack<CountDownTimer> countDownTimerStack = new Stack<>();

    public static boolean menuActivityIsAlive = false;
    public static boolean isThereNewUpdate = false;

    public boolean hasHeartTimer = false;
    public boolean hasCountDownTimerForHeart = false;

    // The countdown text shown beside the hearts, "MM:SS".
    private String heartCountValue = "00:00";

    private Tracker mTracker;
    private JobManager jobManager;
    private MyAppPurchase myAppPurchase;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the later steps run, so code they call can already reach the application
        // through getInstance.
        instance = this;
        // A random UUID, new on each process start and never changed afterwards.
        sessionKey = UUID.randomUUID().toString();

        // Sets up the static sound pool and players every AudioEffects call relies on.
        new AudioEffects(this);

        configureJobManager();

        // Registers the lifecycle callbacks only the first time; doing it here, before any
        // activity resumes, means every resume and pause is counted.
        Foreground.get(this);

        myAppPurchase = new MyAppPurchase(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    private void configureJobManager() {
        // Keeps at least one and at most three consumer threads; in this job queue library the
        // load factor is how many waiting jobs each consumer takes before another is started, and
        // idle consumers are kept alive for 120 seconds.
        Configuration configuration = new Configuration.Builder(this)
                .minConsumerCount(1)
                .maxConsumerCount(3)
                .loadFactor(3)
                .consumerKeepAlive(120)
                .build();
        jobManager = new JobManager(this, configuration);
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    /**
     * Synchronized so two threads asking at the same moment cannot each build a tracker.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(TRACKING_ID);
        }
        return mTracker;
    }

    public MyAppPurchase getMyAppPurchase() {
        return myAppPurchase;
    }

    public String getHeartCountValue() {
        return heartCountValue;
    }

    public void setHeartCountValue(String heartCountValue) {
        this.heartCountValue = heartCountValue;
    }

    public void sendEvent(String category, String action, String label) {
        getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());

        sendLocalEvent(category, action, label);
    }

    public void sendEvent(String category, String action, String label, long value) {
        getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());

        // The value goes only to Analytics; the local copy carries the timestamp, category, action
        // and label.
        sendLocalEvent(category, action, label);
    }

    private void sendLocalEvent(String category, String action, String label) {
        // Local time with a numeric zone offset, such as +0100. A new formatter is made per call
        // because SimpleDateFormat is not thread-safe.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.getDefault());
        String timestamp = df.format(new Date());

        // Returns at once; the job runs later on one of the queue's consumer threads.
        getJobManager().addJobInBackground(new SendEventWithQueue(this, timestamp, category, action, label));
    }

    public void sendCampaign(String screenName, String utm_source, String utm_medium, String utm_campaign) {
        // Only the query part of this address matters: setCampaignParamsFromUrl reads the utm
        // parameters from it.
        String path = "http://examplepetstore.com/index.html?utm_source=" + utm_source + "&utm_medium=" + utm_medium
                + "&utm_campaign=" + utm_campaign;

        // The screen name stays set on the shared tracker, so later hits carry it too.
        getDefaultTracker().setScreenName(screenName);
        getDefaultTracker().send(new HitBuilders.ScreenViewBuilder()
                .setCampaignParamsFromUrl(path)
                .build());
    }

    /**
     * Opens this app's page in the Play Store app, or in the browser when no store app is there.
     */
    public static void goGooglePlayStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
