// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics.Tracker). No hit leaves
// the device: each hit, with the tracker's screen name and client id added, is written to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    private final String trackingId;
    private String screenName;
    private String clientId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("trackingId", trackingId);
        if (screenName != null) {
            hit.put("screenName", screenName);
        }
        if (clientId != null) {
            hit.put("clientId", clientId);
        }
        Log.d(TAG, hit.toString());
    }
}
