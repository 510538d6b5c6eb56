/*
 * Fixes, for each difficulty, the star count, the points a solve is worth before deductions and
 * the hint reward, all read through plain getters; an EASY logo such as the first of level 1 gives
 * 50 points and 1 hint.
 */
package com.solvedor.logopuzzlequiz.logoquiz.model.config;

/**
 * A logo's difficulty: its star count (1 to 5), the points it is worth before deductions and the
 * hints a solve earns.
 */
public enum PointTier {
    EASY(1, 50, 1),
    NORMAL(2, 75, 2),
    MEDIUM(3, 100, 2),
    HARD(4, 125, 3),
    EXPERT(5, 150, 4);

    private int stars;
    private int points;
    private int hintReward;

    private PointTier(int stars, int points, int hintReward) {
        this.stars = stars;
        this.points = points;
        this.hintReward = hintReward;
    }

    public int getStars() {
        return stars;
    }

    public int getPoints() {
        return points;
    }

    public int getHintReward() {
        return hintReward;
    }
}
