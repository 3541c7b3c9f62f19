// Stand-in for the Facebook SDK's access token (com.facebook.AccessToken). The token is made on
// this machine by the stand-in login (one local player) and, like the SDK's, the current token is
// kept in the application's shared preferences so it outlives the process.
package com.facebook;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {

    private static final String PREFS_NAME = "facebook_access_token_stand_in";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PERMISSIONS = "permissions";

    private final String token;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, Collection<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    /**
     * Returns null before the first login.
     */
    public static AccessToken getCurrentAccessToken() {
        SharedPreferences preferences = getPreferences();
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            return null;
        }
        return new AccessToken(token, preferences.getString(KEY_USER_ID, ""),
                preferences.getStringSet(KEY_PERMISSIONS, Collections.<String>emptySet()));
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (accessToken == null) {
            editor.clear();
        } else {
            editor.putString(KEY_TOKEN, accessToken.token)
                    .putString(KEY_USER_ID, accessToken.userId)
                    .putStringSet(KEY_PERMISSIONS, new HashSet<>(accessToken.permissions));
        }
        editor.apply();
    }

    private static SharedPreferences getPreferences() {
        Application application = ActivityThread.currentApplication();
        return application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
