// Stand-in for the Play games samples' helper (com.google.example.games.basegameutils.BaseGameUtils):
// checks the games setup resources, resolves a failed connection and reports sign-in errors.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;
import android.content.res.Resources;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

    private static final String TAG = "BaseGameUtils";

    /**
     * Returns false, and logs why, when one of the string resources is missing or empty.
     */
    public static boolean verifySampleSetup(Activity activity, int... resIds) {
        for (int resId : resIds) {
            String value;
            try {
                value = activity.getString(resId);
            } catch (Resources.NotFoundException e) {
                value = null;
            }
            if (value == null || value.trim().isEmpty()) {
                Log.e(TAG, "Games setup: string resource 0x" + Integer.toHexString(resId) + " is missing or empty.");
                return false;
            }
        }
        return true;
    }

    /**
     * Starts the resolution of the failure when it has one and returns true. Otherwise shows the
     * fallback message and returns false. A resolution that cannot start makes the client connect
     * again.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
                                                   int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                client.connect();
                return false;
            }
        }

        showAlert(activity, fallbackErrorMessage);
        return false;
    }

    public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription) {
        if (activity == null) {
            return;
        }
        showAlert(activity, activity.getString(errorDescription));
    }

    private static void showAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
    }
}
