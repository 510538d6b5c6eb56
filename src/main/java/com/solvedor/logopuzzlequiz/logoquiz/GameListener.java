package com.solvedor.logopuzzlequiz.logoquiz;

import android.app.Dialog;
import android.widget.LinearLayout;

import com.solvedor.logopuzzlequiz.logoquiz.model.level.LetterSelectionListener;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.Level;

/**
 * What a GameFragment page asks of the activity that hosts it.
 */
public interface GameListener {
    void fitBulbLayout(LinearLayout layout);

    void showHintsPopup(LinearLayout parentLayout, Dialog dialog);

    void onHintUsed(Achievement achievement, int allHints);

    void shareOnFacebook(LetterSelectionListener company);

    void goToCompany(LetterSelectionListener company);

    void showFirstCheckpoint(int totalSolved);

    void showPoorMansBonus(int poorMansGiveaways);

    void maybeShowRateUs(int solvedLogos);

    void onGuessWrong(int wrongGuesses);

    boolean isActivityFinishing();

    void resetHints();

    boolean isAdReady();

    void showInterstitial();

    void releaseInterstitial();

    void onLevelCompleted(Level companies, LetterSelectionListener company, int solvedInTheLevel,
            int wrongGuessesInTheLevel, boolean unlocked25, int prerfectInRow, int totalSolved);
}
