/*
 * Callback for the answer slot where a selection ended.
 */
package com.solvedor.logopuzzlequiz.logoquiz.game.board;

import android.widget.Button;

/**
 * Told which answer slot ended a letter or word selection.
 */
public interface ButtonAction {
    void onSelectionFinished(Button button);
}
