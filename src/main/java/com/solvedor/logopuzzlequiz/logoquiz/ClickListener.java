/*
 * Adapts View.OnClickListener so subclasses implement only onClicked, which receives every onClick
 * call unchanged.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import android.view.View;

/**
 * Click listener whose hook is onClicked.
 */
public abstract class ClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        onClicked(view);
    }

    public abstract void onClicked(View view);
}
