/*
 * Declares the callbacks a game page uses to reach its host activity: layout help, hint and
 * wrong-guess reports, sharing and navigation for a company, progress milestones, and the
 * interstitial ad cycle.
 */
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

    void onHintUsed(Achievement achievement, int hintTypeUses);

    void shareOnFacebook(LetterSelectionListener company);

    void goToCompany(LetterSelectionListener company);

    void showFirstCheckpoint(int totalSolved);

    void showPoorMansBonus(int completedCount);

    void maybeShowRateUs(int solvedLogos);

    void onGuessWrong(int wrongGuesses);

    boolean isActivityFinishing();

    void resetHints();

    boolean isAdReady();

    void showInterstitial();

    /**
     * Called from the ad listener that InterstitialManager.attach installs, each time an ad
     * closes.
     */
    void releaseInterstitial();

    /**
     * Receives the completed level and item together with the counts computed for that completion,
     * all in one call.
     */
    void onCompanyCompleted(Level companyLevel, LetterSelectionListener company, int completedCount,
            int wrongGuesses, boolean unlocked25, int perfectInRow, int totalPerfectCount);
}
