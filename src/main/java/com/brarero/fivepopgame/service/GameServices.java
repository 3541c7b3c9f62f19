package com.brarero.fivepopgame.service;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.brarero.fivepopgame.MyApplication;
import com.brarero.fivepopgame.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;
import retrofit.converter.GsonConverter;

/**
 * Game server client. The three instances differ only in their timeouts: short for the quick
 * calls made while a screen waits, sync for the splash sync, long for background and leaderboard
 * calls. Requests run on a background pool; callbacks run on the main thread.
 *
 * The server address is a setting: the system property "gameserver.url" when set, otherwise the
 * string resource game_server_url. It is read for each request.
 */
public class GameServices {

    private static final int SHORT_CONNECT_TIMEOUT_MILLIS = 5000;
    private static final int SHORT_READ_TIMEOUT_MILLIS = 10000;
    private static final int SYNC_CONNECT_TIMEOUT_MILLIS = 10000;
    private static final int SYNC_READ_TIMEOUT_MILLIS = 20000;
    private static final int LONG_CONNECT_TIMEOUT_MILLIS = 15000;
    private static final int LONG_READ_TIMEOUT_MILLIS = 60000;

    private static final ExecutorService httpExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "game-server-http");
            // Idle request threads must not keep the process alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    private static GameApi longTimeoutInstance;
    private static GameApi shortTimeoutInstance;
    private static GameApi syncInstance;

    public static synchronized GameApi getInstanceForLongTimeout() {
        if (longTimeoutInstance == null) {
            longTimeoutInstance = createInstance(LONG_CONNECT_TIMEOUT_MILLIS, LONG_READ_TIMEOUT_MILLIS);
        }
        return longTimeoutInstance;
    }

    public static synchronized GameApi getInstanceForShortTimeout() {
        if (shortTimeoutInstance == null) {
            shortTimeoutInstance = createInstance(SHORT_CONNECT_TIMEOUT_MILLIS, SHORT_READ_TIMEOUT_MILLIS);
        }
        return shortTimeoutInstance;
    }

    public static synchronized GameApi getInstanceForSync() {
        if (syncInstance == null) {
            syncInstance = createInstance(SYNC_CONNECT_TIMEOUT_MILLIS, SYNC_READ_TIMEOUT_MILLIS);
        }
        return syncInstance;
    }

    private static GameApi createInstance(int connectTimeoutMillis, int readTimeoutMillis) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(new ServerEndpoint())
                .setClient(new TimeoutClient(connectTimeoutMillis, readTimeoutMillis))
                .setConverter(new GsonConverter(new Gson()))
                .setExecutors(httpExecutor, new MainThreadExecutor())
                .build();
        return restAdapter.create(GameApi.class);
    }

    /**
     * The base URL of the game server, without a trailing slash.
     */
    static String getServerUrl() {
        String url = System.getProperty("gameserver.url");
        if (url == null || url.equals("")) {
            url = MyApplication.getInstance().getString(R.string.game_server_url);
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    private static class ServerEndpoint implements Endpoint {

        @Override
        public String getUrl() {
            return getServerUrl();
        }

        @Override
        public String getName() {
            return "game server";
        }
    }

    /**
     * Delivers callbacks on the main thread, looking the main looper up at each call.
     */
    private static class MainThreadExecutor implements Executor {

        @Override
        public void execute(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * URL connection client that sets the connect and read timeouts on each connection.
     */
    private static class TimeoutClient extends UrlConnectionClient {

        private final int connectTimeoutMillis;
        private final int readTimeoutMillis;

        TimeoutClient(int connectTimeoutMillis, int readTimeoutMillis) {
            this.connectTimeoutMillis = connectTimeoutMillis;
            this.readTimeoutMillis = readTimeoutMillis;
        }

        @Override
        protected HttpURLConnection openConnection(Request request) throws IOException {
            HttpURLConnection connection = super.openConnection(request);
            connection.setConnectTimeout(connectTimeoutMillis);
            connection.setReadTimeout(readTimeoutMillis);
            return connection;
        }
    }
}
