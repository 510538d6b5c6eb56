/*
 * Starts the main menu through the shared setup and checks its title and play labels, and that the
 * ranking, achievements and statistics buttons are visible.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solvedor.logopuzzlequiz.logoquiz.activities.MainActivity;

import org.junit.Test;

public class AppStartTest extends GameTestSupport {

    @Test
    public void launchShowsTheMainMenu() {
        MainActivity main = startMain();

        assertEquals("Logo Quiz", textOf(main.getWindow().getDecorView(), R.id.mainActivity_gameNameText));
        assertEquals("Play", textOf(main.getWindow().getDecorView(), R.id.mainActivity__playButton));
        // Only the badge's prefix is checked, so the text after it may vary.
        assertTrue(textOf(main.getWindow().getDecorView(), R.id.mainActivity__playButtonBadge).startsWith("Logos"));
        for (int id : new int[]{R.id.mainActivity__rankingButton, R.id.mainActivity__achievementsButton, R.id.mainActivity__statisticsButton}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
    }
}
