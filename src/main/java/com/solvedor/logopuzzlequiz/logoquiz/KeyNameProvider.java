/*
 * Supplies the bare name of a stored value, such as an Achievement constant's name, which each
 * PreferenceSource turns into its real key.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

/**
 * Names a stored value; PreferenceSource.buildStorageKey adds the store's own prefix.
 */
public interface KeyNameProvider {
    String buildKey();
}
