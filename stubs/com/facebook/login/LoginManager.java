// Stand-in for the Facebook SDK's login manager (com.facebook.login.LoginManager). No Facebook
// screen is opened: a login always succeeds as the one local player, with a token made on this
// machine (random UUID) at the first login and kept while logged in, so the game server knows the
// account again; it holds the permissions asked for plus those granted before. The result
// goes, posted on the main looper, to the callback that the activity's LoginButton registered (the
// latest one per activity); with none registered it goes nowhere.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public class LoginManager {

    private static LoginManager ourInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Map<Activity, FacebookCallback<LoginResult>> callbacks = new WeakHashMap<>();

    public static synchronized LoginManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new LoginManager();
        }
        return ourInstance;
    }

    private LoginManager() {
    }

    /**
     * Used by LoginButton: the login results of this activity go to this callback.
     */
    public void registerCallback(Activity activity, FacebookCallback<LoginResult> callback) {
        callbacks.put(activity, callback);
    }

    public void logInWithReadPermissions(final Activity activity, Collection<String> permissions) {
        final Set<String> askedPermissions = new HashSet<>(permissions);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
                String token;
                String userId;
                Set<String> grantedPermissions = new HashSet<>(askedPermissions);
                if (currentAccessToken != null) {
                    token = currentAccessToken.getToken();
                    userId = currentAccessToken.getUserId();
                    grantedPermissions.addAll(currentAccessToken.getPermissions());
                } else {
                    token = UUID.randomUUID().toString();
                    userId = Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
                }

                AccessToken accessToken = new AccessToken(token, userId, grantedPermissions);
                AccessToken.setCurrentAccessToken(accessToken);

                FacebookCallback<LoginResult> callback = callbacks.get(activity);
                if (callback != null) {
                    callback.onSuccess(new LoginResult(accessToken));
                }
            }
        });
    }
}
