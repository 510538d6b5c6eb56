/*
 * Names the kinds of popup the game distinguishes, plus UNKNOWN.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

public enum PopupType {
    DAILY_BONUS,
    HINTS_POPUP,
    FIRST_CHECKPOINT,
    POOR_MANS_BONUS,
    UNKNOWN
}
