// Stand-in for the Play Games leaderboards API: refuses while the client is not connected, which here is always.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import static com.google.android.gms.games.Games.checkConnected;

public final class Leaderboards {

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        checkConnected(client);
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        checkConnected(client);
    }
}
