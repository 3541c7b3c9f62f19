// Stand-in for Google Play games services (com.google.android.gms.games.Games). No service is
// reached: scores and achievements are kept in memory for the local player, and the screens that
// show them are plain intents (actions below, no activity behind them) carrying that state.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {

    public static final Api API = new Api("Games.API");

    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    private Games() {
    }

    private static void checkConnected(GoogleApiClient apiClient) {
        if (apiClient == null || !apiClient.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static final class Leaderboards {

        public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";
        public static final String EXTRA_SCORES = "scores";

        // Best score of the local player per leaderboard id.
        private static final Map<String, Long> bestScores = new HashMap<>();

        private Leaderboards() {
        }

        public static void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
            checkConnected(apiClient);
            Long best = bestScores.get(leaderboardId);
            if (best == null || score > best) {
                bestScores.put(leaderboardId, score);
            }
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
            checkConnected(apiClient);
            Bundle scores = new Bundle();
            for (Map.Entry<String, Long> entry : bestScores.entrySet()) {
                scores.putLong(entry.getKey(), entry.getValue());
            }
            return new Intent(ACTION_SHOW_ALL_LEADERBOARDS).putExtra(EXTRA_SCORES, scores);
        }
    }

    public static final class Achievements {

        public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
        public static final String EXTRA_UNLOCKED = "unlocked";

        // Achievement ids the local player has unlocked, in order.
        private static final Set<String> unlocked = new LinkedHashSet<>();

        private Achievements() {
        }

        public static void unlock(GoogleApiClient apiClient, String id) {
            checkConnected(apiClient);
            unlocked.add(id);
        }

        public static Intent getAchievementsIntent(GoogleApiClient apiClient) {
            checkConnected(apiClient);
            return new Intent(ACTION_SHOW_ACHIEVEMENTS).putStringArrayListExtra(EXTRA_UNLOCKED, new ArrayList<>(unlocked));
        }
    }
}
