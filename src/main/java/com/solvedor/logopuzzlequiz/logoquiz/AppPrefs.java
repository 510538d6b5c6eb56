/*
 * Opens one private SharedPreferences file per instance and hands it to DataUtils through
 * PreferenceSource, with keys passed through unchanged. The public constructor picks the app file,
 * while subclasses such as AchievementStore pass their own file name to the protected one.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings (consent, sign-in, rating, install date) in their own file, which a progress reset
 * leaves alone. Keys carry no prefix.
 */
public class AppPrefs implements PreferenceSource {
    private SharedPreferences prefs;

    public AppPrefs(Context context) {
        this(context, "app");
    }

    protected AppPrefs(Context context, String fileName) {
        // MODE_PRIVATE limits the file to this app; the handle is fetched once here and reused for
        // every read and write.
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences getPreferences() {
        return prefs;
    }

    @Override
    public String buildStorageKey(KeyNameProvider name) {
        return name.buildKey();
    }
}
