// Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics): the factory of
// Trackers. No hit leaves the device.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics ourInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new GoogleAnalytics();
        }
        return ourInstance;
    }

    private GoogleAnalytics() {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
