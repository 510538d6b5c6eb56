/*
 * Folds the four consent outcomes into one onComplete: outside the EU, proceed, form result and
 * error. A subclass implements that single method. The personalized-ads flag and the error reason
 * are dropped here.
 */
package com.solvedor.logopuzzlequiz.logoquiz.common;

import com.solvedor.logopuzzlequiz.logoquiz.GdprConsentManager;

/**
 * Reports the end of the consent flow, whichever way it ended. Callers read the outcome from the
 * stored consent state.
 */
public abstract class ConsentCallback implements GdprConsentManager.ConsentCallback {

    public abstract void onComplete();

    @Override
    public void onNotInEu() {
        onComplete();
    }

    @Override
    public void onProceed() {
        onComplete();
    }

    @Override
    public void onFormResult(boolean personalizedAds) {
        onComplete();
    }

    @Override
    public void onError(String reason) {
        onComplete();
    }
}
