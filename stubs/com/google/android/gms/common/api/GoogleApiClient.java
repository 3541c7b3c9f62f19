// Stand-in for Google Play services' client (com.google.android.gms.common.api.GoogleApiClient).
// No service is reached: connect() always succeeds as the one local player and reports
// onConnected, posted on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();

        /**
         * The context is ignored.
         */
        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            connectionCallbacks.add(listener);
            return this;
        }

        /**
         * A stand-in connection does not fail, so the listener is never called.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * APIs and scopes are dropped, so the client connects the same whatever it was built with.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        /**
         * Builds even with no API added, where the Play services builder rejects an empty API
         * list.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<ConnectionCallbacks> connectionCallbacks;

    private boolean isConnecting;
    private boolean isConnected;

    private final Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            isConnecting = false;
            isConnected = true;
            for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
                callbacks.onConnected(null);
            }
        }
    };

    private GoogleApiClient(Builder builder) {
        connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
    }

    /**
     * Does nothing while connected or connecting.
     */
    public void connect() {
        if (isConnected || isConnecting) {
            return;
        }
        isConnecting = true;
        mainHandler.post(connectTask);
    }

    public void disconnect() {
        mainHandler.removeCallbacks(connectTask);
        isConnecting = false;
        isConnected = false;
    }

    public boolean isConnected() {
        return isConnected;
    }
}
