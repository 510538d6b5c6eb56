/*
 * Tests the main menu after a short play history: the play button's rotating badge, the statistics
 * dialog, the progress reset and the move to the level list. startAfterSolvingTwo solves the first
 * two logos of level 1 and restarts the main screen. That gives a known state of two solved easy
 * logos, 105 points and two unlocked levels, which the badge and statistics tests read back.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.solvedor.logopuzzlequiz.logoquiz.activities.ChooseLevelActivity;
import com.solvedor.logopuzzlequiz.logoquiz.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class MainMenuTest extends GameTestSupport {

    private MainActivity startAfterSolvingTwo() {
        // Each screen is finished before the next one starts, so only the fresh main screen
        // returned at the end is live.
        startMain().finish();
        solve(1, 0).finish();
        solve(1, 1).finish();
        return startMain();
    }

    private static String badge(MainActivity main) {
        // The badge text may span two lines; the line break becomes a space so it compares as one
        // string.
        return textOf(main.getWindow().getDecorView(), R.id.mainActivity__playButtonBadge).replace("\n", " ");
    }

    private static View statistics(MainActivity main) {
        main.findViewById(R.id.mainActivity__statisticsButton).performClick();
        idle();
        // Assumes the click showed the statistics dialog, and returns its content view.
        return ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
    }

    @Test
    public void badgeCyclesSolvedLogosUnlockedLevelsAndPoints() {
        MainActivity main = startAfterSolvingTwo();

        assertEquals("Logos 2/210", badge(main));
        // Each 2600 ms of main looper time moves the badge on to its next item.
        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
        assertEquals("Levels 2/6", badge(main));
        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
        // 50 for each easy logo, plus 10% on the second for the perfect streak.
        assertEquals("Points 105", badge(main));
    }

    @Test
    public void statisticsListTheProgressAndHintUse() {
        View stats = statistics(startAfterSolvingTwo());

        assertEquals("2 / 210", textOf(stats, R.id.stats__logosSolvedValue));
        // Both logos were solved on the first try, so total and perfect attempts are both 2.
        assertEquals("2", textOf(stats, R.id.stats__totalAttemptsValue));
        assertEquals("2", textOf(stats, R.id.stats__perfectAttemptsValue));
        // The same 105 as the badge: 50 + (50 + 5).
        assertEquals("105", textOf(stats, R.id.stats__pointsValue));
        assertEquals("2 / 6", textOf(stats, R.id.stats__levelsUnlockedValue));
        assertEquals("0 / 6", textOf(stats, R.id.stats__levelsCompletedValue));
        // No hints were used, so both hint counts stay at zero.
        assertEquals("0", textOf(stats, R.id.stats__randomLetterValue));
        assertEquals("0", textOf(stats, R.id.stats__solveValue));
    }

    @Test
    public void confirmedResetClearsAllProgress() {
        MainActivity main = startAfterSolvingTwo();
        // The reset is reached from the statistics dialog and only runs after the positive button
        // of its confirmation.
        statistics(main).findViewById(R.id.stats__resetGameProgress).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Unlocked levels still read 2 of 6 after the reset, while solved logos, points and
        // attempts go to zero.
        assertEquals("Levels 2/6", badge(main));
        View stats = statistics(main);
        assertEquals("0 / 210", textOf(stats, R.id.stats__logosSolvedValue));
        assertEquals("0", textOf(stats, R.id.stats__pointsValue));
        assertEquals("0", textOf(stats, R.id.stats__totalAttemptsValue));
        // The in-memory GameState is cleared as well, not only the figures the dialog shows.
        assertEquals(0, GameState.getInstance().countCompletedItems());
    }

    @Test
    public void playOpensTheLevelList() {
        MainActivity main = startMain();
        main.findViewById(R.id.mainActivity__playButton).performClick();

        // Robolectric records the started activity instead of launching it, so only the target
        // class is checked.
        assertEquals(ChooseLevelActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
