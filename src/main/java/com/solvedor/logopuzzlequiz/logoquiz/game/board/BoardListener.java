/*
 * LetterBoard reports whether a fully entered answer matched.
 */
package com.solvedor.logopuzzlequiz.logoquiz.game.board;

/**
 * Told by LetterBoard once every answer slot is filled.
 */
public interface BoardListener {
    void onCorrectGuess();

    void onWrongGuess();
}
