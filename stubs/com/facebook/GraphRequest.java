// Stand-in for the Facebook SDK's Graph API request (com.facebook.GraphRequest). No server is
// reached: the request is answered from the local login state and its callback is posted on the
// main looper. Only "/{user-id or me}/permissions" is known; it returns
// {"data":[{"permission":..., "status":"granted"}, ...]} for the current token. Anything else, or a
// token that is not the current one, is answered with no JSON object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {

        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = new GraphResponse(answer());
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private JSONObject answer() {
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || currentAccessToken == null
                || !accessToken.getToken().equals(currentAccessToken.getToken())
                || httpMethod != HttpMethod.GET || graphPath == null) {
            return null;
        }

        String[] parts = graphPath.replaceAll("^/+", "").split("/");
        if (parts.length != 2 || !parts[1].equals("permissions")
                || !(parts[0].equals("me") || parts[0].equals(currentAccessToken.getUserId()))) {
            return null;
        }

        try {
            JSONArray data = new JSONArray();
            for (String permission : currentAccessToken.getPermissions()) {
                data.put(new JSONObject().put("permission", permission).put("status", "granted"));
            }
            return new JSONObject().put("data", data);
        } catch (JSONException e) {
            return null;
        }
    }
}
