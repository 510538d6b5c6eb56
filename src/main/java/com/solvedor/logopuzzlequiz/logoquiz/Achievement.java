/*
 * Lists every achievement with two settings fixed at construction: whether progress is reported as
 * steps, and the target value. getId derives the Play Games id from the constant's name. buildKey
 * uses the bare name as the storage key in AchievementStore, whose keys get no prefix. Renaming a
 * constant therefore changes both its online id and the local key that holds its steps or unlock.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import java.util.Locale;

/**
 * Play Games achievements. Incremental ones take a step count (their target is the steps needed);
 * the others are unlocked, and those with a target only once the reported value reaches it.
 */
public enum Achievement implements KeyNameProvider {
    USE_RANDOM_LETTER_HINT_50_TIMES(true, 50),
    USE_SELECTED_LETTER_HINT_50_TIMES(true, 50),
    USE_SELECTED_WORD_HINT_50_TIMES(true, 50),
    USE_CATEGORY_HINT_50_TIMES(true, 50),
    USE_HIDE_EXTRA_LETTERS_HINT_50_TIMES(true, 50),
    USE_SOLVE_HINT_50_TIMES(true, 50),
    /**
     * A false flag with target 0 means the achievement is unlocked outright, with no step count
     * and no threshold to reach.
     */
    USE_EVERY_HINT_IN_A_BOOK(false, 0),
    USE_10_HINTS(true, 10),
    WRONG_GUESS_50(false, 0),
    COMPLETED_1_LEVELS(false, 0),
    /**
     * COMPLETED_1_LEVELS is unlocked outright. From 5 levels up, each tier is incremental and
     * takes the level count as its step target, e.g. 15 steps for COMPLETED_15_LEVELS.
     */
    COMPLETED_5_LEVELS(true, 5),
    COMPLETED_10_LEVELS(true, 10),
    COMPLETED_15_LEVELS(true, 15),
    COMPLETED_20_LEVELS(true, 20),
    COMPLETED_25_LEVELS(true, 25),
    COMPLETE_LEVEL_WITHOUT_USING_HINTS(false, 0),
    COMPLETE_LEVEL_PERFECTLY(false, 0),
    UNLOCK_LEVEL_25(false, 0),
    SOLVE_50_CAR_LOGOS(true, 50),
    SOLVE_50_FINANCE_LOGOS(true, 50),
    SOLVE_50_FASHION_LOGOS(true, 50),
    SOLVE_50_ELECTRONICS_LOGOS(true, 50),
    SOLVE_50_VIDEO_GAMES_LOGOS(true, 50),
    SOLVE_50_TELEVISION_LOGOS(true, 50),
    SOLVE_5_CAR_LOGOS_IN_ROW(false, 0),
    SOLVE_5_FINANCE_LOGOS_IN_ROW(false, 0),
    SOLVE_5_FASHION_LOGOS_IN_ROW(false, 0),
    SOLVE_5_ELECTRONICS_LOGOS_IN_ROW(false, 0),
    SOLVE_5_VIDEO_GAMES_LOGOS_IN_ROW(false, 0),
    SOLVE_5_TELEVISION_LOGOS_IN_ROW(false, 0),
    SOLVE_10_LOGOS(true, 10),
    SOLVE_50_LOGOS(true, 50),
    SOLVE_200_LOGOS(true, 200),
    SOLVE_500_LOGOS(true, 500),
    SOLVE_750_LOGOS(true, 750),
    SOLVE_1000_LOGOS(true, 1000),
    PERFECT_50(true, 50),
    PERFECT_100(true, 100),
    PERFECT_250(true, 250),
    PERFECT_500(true, 500),
    /**
     * The in-a-row entries are not incremental but still carry a target. By the class rule they
     * unlock only when the reported streak reaches it: a streak of 9 leaves PERFECT_10_IN_A_ROW
     * locked, and 10 unlocks it.
     */
    PERFECT_10_IN_A_ROW(false, 10),
    PERFECT_25_IN_A_ROW(false, 25),
    PERFECT_50_IN_A_ROW(false, 50),
    PERFECT_100_IN_A_ROW(false, 100);

    /**
     * Set only by the constructor; nothing in the enum changes them afterwards.
     */
    private boolean incremental;
    private int target;

    private Achievement(boolean incremental, int target) {
        this.incremental = incremental;
        this.target = target;
    }

    public boolean isIncremental() {
        return incremental;
    }

    public int getTarget() {
        return target;
    }

    public String getId() {
        return "achievement_" + name().toLowerCase(Locale.US);
    }

    @Override
    public String buildKey() {
        // The constant name is returned unchanged, and AppPrefs (and so AchievementStore) adds
        // nothing to it, so the stored key is e.g. USE_10_HINTS.
        return name();
    }
}
