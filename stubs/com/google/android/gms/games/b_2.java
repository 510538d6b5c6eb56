// Stand-in for the Play Games entry point (Games): with no Play services the client is never connected, so every call refuses.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.f;

public final class b_2 {

    /** API */
    public static final Api d = new Api();
    /** SCOPE_GAMES */
    public static final Scope b = new Scope();
    /** Achievements */
    public static final Achievements g = new Achievements();
    /** Leaderboards */
    public static final Leaderboards i = new Leaderboards();

    /** signOut */
    public static void b(f client) {
        checkConnected(client);
    }

    private static void checkConnected(f client) {
        if (!client.d()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static final class Achievements {

        /** getAchievementsIntent */
        public Intent a(f client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }

        /** unlock */
        public void a(f client, String id) {
            checkConnected(client);
        }

        /** setSteps */
        public void a(f client, String id, int steps) {
            checkConnected(client);
        }
    }

    public static final class Leaderboards {

        /** getAllLeaderboardsIntent */
        public Intent a(f client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
        }

        /** submitScore */
        public void a(f client, String leaderboardId, long score) {
            checkConnected(client);
        }
    }
}
