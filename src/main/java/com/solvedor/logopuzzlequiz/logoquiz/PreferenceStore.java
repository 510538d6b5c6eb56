/*
 * Wraps one private SharedPreferences file and turns key names into storage keys. The one-argument
 * constructor opens the shared "global" file, and the other two open a file per level number. Only
 * the LetterSelectionListener constructor makes buildStorageKey add a prefix.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvedor.logopuzzlequiz.logoquiz.model.level.LetterSelectionListener;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.Level;

/**
 * The two-argument constructors use a per-level file "level_N" instead of "global".
 */
public class PreferenceStore implements SettingsStore, PreferenceSource {
    private SharedPreferences prefs;
    /**
     * Stays null unless the listener constructor sets it, and buildStorageKey branches on it.
     */
    private LetterSelectionListener company = null;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("global", Context.MODE_PRIVATE);
    }

    public PreferenceStore(LetterSelectionListener company, Context context) {
        this.company = company;
        // company must be non-null here, because its level is read at once.
        prefs = context.getSharedPreferences("level_" + company.getLevel().getNumber(), Context.MODE_PRIVATE);
    }

    /**
     * This constructor leaves company null, so buildStorageKey adds no prefix.
     */
    public PreferenceStore(Level level, Context context) {
        prefs = context.getSharedPreferences("level_" + level.getNumber(), Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences getPreferences() {
        return prefs;
    }

    @Override
    public String buildStorageKey(KeyNameProvider name) {
        if (company == null)
        {
            return name.buildKey();
        }

        String key;

        if (company.getCompNumber() > 0)
        {
            // For example, level 3, comp 5 and key "X" give "level_3_comp_5_X". When the comp
            // number is zero or less, the listener's storage id becomes the prefix instead.
            key = "level_" + company.getLevel().getNumber() + "_comp_" + company.getCompNumber();
        }
        else
        {
            key = company.getStorageId();
        }

        return key + "_" + name.buildKey();
    }
}
