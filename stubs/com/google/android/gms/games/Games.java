// Stand-in for the Play Games entry point: with no Play services the client is never connected, so every call refuses.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {

    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope();
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();

    public static void signOut(GoogleApiClient client) {
        checkConnected(client);
    }

    public static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }
}
