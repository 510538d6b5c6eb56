/*
 * Pairs a SharedPreferences file with the rule that maps a key name to its stored key.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import android.content.SharedPreferences;

/**
 * A preference file and the rule that turns a key name into the key stored in it.
 */
public interface PreferenceSource {
    SharedPreferences getPreferences();

    String buildStorageKey(KeyNameProvider name);
}
