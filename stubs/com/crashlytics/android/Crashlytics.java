// Stand-in for Crashlytics crash reporting (com.crashlytics.android.Crashlytics): nothing leaves the
// device; logged messages go to the Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
