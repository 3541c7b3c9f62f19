package com.brarero.fivepopgame.helper;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.brarero.fivepopgame.utils.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play Games leaderboards and achievements. What cannot be sent while signed out is kept
 * in the will_push_accomplishments preference, a JSON array, and sent on the next sign-in.
 */
public class GoogleGameApi {

    private static final String KEY_IS_ACHIEVEMENT = "isAchievement";
    private static final String KEY_ID = "id";
    private static final String KEY_SCORE = "score";

    public static boolean isSignedIn(GoogleApiClient googleApiClient) {
        return googleApiClient != null && googleApiClient.isConnected();
    }

    /**
     * Posts the score to the leaderboard of the level just finished, whose id is the string
     * resource "leaderboard_lvl" + level, as the offline path of the caller names it. The caller,
     * the success screen, has already advanced the stored level, so that level is the stored value
     * minus one. A level without such a resource throws Resources.NotFoundException.
     */
    public static void submitLeaderboardScore(Context context, GoogleApiClient googleApiClient, int score) {
        if (isSignedIn(googleApiClient)) {
            int leaderboardResId = context.getResources().getIdentifier("leaderboard_lvl" + String.valueOf(
                    SharedPrefs.getFivePopPreferences(context).getInt(SharedPrefs.CURRENT_LEVEL, 1) - 1), "string", context.getPackageName());
            Games.Leaderboards.submitScore(googleApiClient, context.getString(leaderboardResId), score);
        }
    }

    /**
     * Unlocks the achievement whose id is in the string resource. Signed out, nothing is sent.
     */
    public static void unlockAchievements(Context context, GoogleApiClient googleApiClient, int stringResId) {
        if (isSignedIn(googleApiClient)) {
            Games.Achievements.unlock(googleApiClient, context.getString(stringResId));
        }
    }

    /**
     * Adds one achievement (score unused) or one leaderboard score to the list waiting to be sent.
     */
    public static void saveAccomplishmentsToLocal(Context context, boolean isAchievement, String id, int score) {
        JSONArray accomplishments = getAccomplishmentsFromLocal(context);
        try {
            JSONObject accomplishment = new JSONObject();
            accomplishment.put(KEY_IS_ACHIEVEMENT, isAchievement);
            accomplishment.put(KEY_ID, id);
            accomplishment.put(KEY_SCORE, score);
            accomplishments.put(accomplishment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPrefs.storeWillPushAccomplishments(context, accomplishments.toString());
    }

    /**
     * Sends everything waiting when signed in and then empties the list.
     */
    public static void sendAccomplishmentsFromLocal(Context context, GoogleApiClient googleApiClient) {
        if (!isSignedIn(googleApiClient)) return;

        JSONArray accomplishments = getAccomplishmentsFromLocal(context);
        for (int i = 0; i < accomplishments.length(); i++) {
            JSONObject accomplishment = accomplishments.optJSONObject(i);
            if (accomplishment == null) continue;

            String id = accomplishment.optString(KEY_ID);
            if (accomplishment.optBoolean(KEY_IS_ACHIEVEMENT)) {
                Games.Achievements.unlock(googleApiClient, id);
            } else {
                Games.Leaderboards.submitScore(googleApiClient, id, accomplishment.optInt(KEY_SCORE));
            }
        }
        SharedPrefs.storeWillPushAccomplishments(context, "");
    }

    private static JSONArray getAccomplishmentsFromLocal(Context context) {
        String value = SharedPrefs.getWillPushAccomplishments(context);
        if (value.equals("")) return new JSONArray();
        try {
            return new JSONArray(value);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
