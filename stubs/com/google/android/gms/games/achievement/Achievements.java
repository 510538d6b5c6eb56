// Stand-in for the Play Games achievements API: refuses while the client is not connected, which here is always.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import static com.google.android.gms.games.Games.checkConnected;

public final class Achievements {

    public Intent getAchievementsIntent(GoogleApiClient client) {
        checkConnected(client);
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    public void unlock(GoogleApiClient client, String id) {
        checkConnected(client);
    }

    public void setSteps(GoogleApiClient client, String id, int steps) {
        checkConnected(client);
    }
}
