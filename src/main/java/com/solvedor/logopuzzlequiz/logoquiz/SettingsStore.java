/*
 * Marks a PreferenceSource as a settings store without adding any members.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

public interface SettingsStore extends PreferenceSource {
}
