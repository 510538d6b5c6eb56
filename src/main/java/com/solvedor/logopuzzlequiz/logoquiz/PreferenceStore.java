package com.solvedor.logopuzzlequiz.logoquiz;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvedor.logopuzzlequiz.logoquiz.model.level.LetterSelectionListener;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.Level;

/**
 * The two-argument constructors use a per-level file "level_N" instead of "global"; mode 0 is
 * MODE_PRIVATE.
 */
public class PreferenceStore implements SettingsStore, PreferenceSource {
    private SharedPreferences prefs;
    private LetterSelectionListener level = null;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("global", 0);
    }

    public PreferenceStore(LetterSelectionListener level, Context context) {
        this.level = level;
        prefs = context.getSharedPreferences("level_" + level.getLevel().getNumber(), 0);
    }

    /**
     * This constructor leaves level null, so buildStorageKey adds no prefix.
     */
    public PreferenceStore(Level level, Context context) {
        prefs = context.getSharedPreferences("level_" + level.getNumber(), 0);
    }

    @Override
    public SharedPreferences getPreferences() {
        return prefs;
    }

    /**
     * For level 3, comp 2 and key "X" this gives "level_3_comp_2_X". A comp number of 0 or less
     * uses the storage id as the prefix.
     */
    @Override
    public String buildStorageKey(KeyNameProvider name) {
        if (level == null)
        {
            return name.buildKey();
        }

        String key;

        if (level.getCompNumber() > 0)
        {
            key = "level_" + level.getLevel().getNumber() + "_comp_" + level.getCompNumber();
        }
        else
        {
            key = "" + level.getStorageId();
        }

        return key + "_" + name.buildKey();
    }
}
