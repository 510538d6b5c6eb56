/*
 * Mutable holder of the level being filled, its context and an item counter. Callers set the
 * public fields directly.
 */
package com.solvedor.logopuzzlequiz.logoquiz.model.config;

import android.content.Context;

import com.solvedor.logopuzzlequiz.logoquiz.model.level.Level;

/**
 * The level that GameState.addItem fills. A counter above 0 numbers the items it adds.
 */
public class LevelGroup {
    public Level level;
    public Context context;
    public int counter = 0;
}
