/*
 * Tests level progress: what the level list shows, the solved counts that unlock levels, the order
 * of unlockNextLevel, and solved logos kept across a GameState reset. It also tests the preference
 * keys each logo and level uses, including how progress stored under an alternative answer name is
 * taken over. Most tests call startMain first to load the catalog, then change solved state
 * through markSolved or directly on the model.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.solvedor.logopuzzlequiz.logoquiz.activities.ChooseLevelActivity;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.LetterSelectionListener;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.Level;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProgressTest extends GameTestSupport {

    private ListView showLevelList() {
        // idle() lets the list's posted work run before its rows are read.
        ChooseLevelActivity choose = Robolectric.buildActivity(ChooseLevelActivity.class).setup().get();
        idle();
        return choose.findViewById(R.id.chooseLevelList);
    }

    @Test
    public void levelListShowsLevelsWithSolvedCountsAndLocks() {
        startMain();
        // 50 points stored in level 1's own store show up as the "Points 50" text in its row.
        DataUtils.putInt(new PreferenceStore(GameState.getInstance().findLevel(1), app), PrefKey.LEVEL_POINTS, 50);
        ListView list = showLevelList();

        // Six levels in this order: 1, 2, the named level "Car Brands" (15 solved needed), then
        // level 3 (30 needed).
        assertEquals(6, list.getAdapter().getCount());
        assertNotNull(findText(list.getChildAt(0), "Level 1"));
        assertNotNull(findText(list.getChildAt(0), "0/40"));
        assertNotNull(findText(list.getChildAt(1), "Level 2"));
        assertNotNull(findText(list.getChildAt(2), "Car Brands"));
        assertNotNull(findText(list.getChildAt(2), "15 more logos to unlock"));
        assertNotNull(findText(list.getChildAt(3), "30 more logos to unlock"));
        // The title and points texts take their sizes scaled to the screen width.
        assertEquals(TextSizes.getScaledTextSize(TextSizes.TextSizeKey.chooseLevelActivity_LevelText),
                findText(list.getChildAt(0), "Level 1").getTextSize(), 0f);
        assertEquals(TextSizes.getScaledTextSize(TextSizes.TextSizeKey.chooseLevelActivity_pointsText),
                findText(list.getChildAt(0), app.getString(R.string.global__points) + " 50").getTextSize(), 0f);
    }

    @Test
    public void namedLevelOpensAtFifteenSolvedAndLevelThreeAtThirty() {
        startMain();
        GameState gameState = GameState.getInstance();
        // Below the threshold nothing opens: 14 keeps the named level locked and 15 opens it; 29
        // keeps level 3 locked and 30 opens it.
        markSolved(14);
        assertFalse(gameState.findLevel(-1).isUnlocked());
        markSolved(15);
        assertTrue(gameState.findLevel(-1).isUnlocked());
        assertFalse(gameState.findLevel(3).isUnlocked());
        markSolved(29);
        assertFalse(gameState.findLevel(3).isUnlocked());
        markSolved(30);
        assertTrue(gameState.findLevel(3).isUnlocked());

        ListView list = showLevelList();
        // The named level has 10 logos and level 3 has 40.
        assertNotNull(findText(list.getChildAt(2), "0/10"));
        assertNotNull(findText(list.getChildAt(3), "0/40"));
    }

    @Test
    public void unlockNextLevelOpensOneLevelAtATime() {
        startMain();
        GameState gameState = GameState.getInstance();
        for (Level level : gameState.getLevels()) {
            // Only levels 1 and 2 start unlocked, so the calls below show which one opens next.
            level.setUnlocked(level.getNumber() == 1 || level.getNumber() == 2);
        }
        markSolvedInMemory(30);

        // With 30 solved, the named level opens first, then level 3, and 0 means nothing more
        // qualifies.
        assertEquals(-1, gameState.unlockNextLevel());
        assertEquals(3, gameState.unlockNextLevel());
        assertEquals(0, gameState.unlockNextLevel());
    }

    /**
     * Marks the first count logos complete in level order and clears the rest, through
     * setCompleted alone rather than through markSolved.
     */
    private void markSolvedInMemory(int count) {
        int marked = 0;
        for (Level level : GameState.getInstance().getLevels()) {
            for (LetterSelectionListener company : level.getCompanies()) {
                company.setCompleted(marked++ < count);
            }
        }
    }

    @Test
    public void aSolvedLogoStaysSolvedAfterARestart() {
        startMain();
        solve(1, 0).finish();

        // The reset drops the in-memory state, and startMain reloads it, so only what was stored
        // can bring the solved flag back.
        GameState.getInstance().reset();
        startMain();
        assertTrue(GameState.getInstance().findLevel(1).getCompanies().get(0).isCompleted());
        assertNotNull(findText(showLevelList().getChildAt(0), "1/40"));
    }

    @Test
    public void storeKeysCarryTheLogoNumberOrItsStorageId() {
        startMain();
        Level level = GameState.getInstance().findLevel(3);
        LetterSelectionListener second = level.getCompanies().get(1);

        // A logo's key carries its level number and its 1-based position, so index 1 gives
        // "comp_2"; a level's store adds no prefix, and an alternative answer uses its name as the
        // prefix.
        assertEquals("level_3_comp_2_POINTS", new PreferenceStore(second, app).buildStorageKey(PrefKey.POINTS));
        assertEquals("POINTS", new PreferenceStore(level, app).buildStorageKey(PrefKey.POINTS));
        LetterSelectionListener alternative = new LetterSelectionListener("VW", second);
        assertEquals("VW_POINTS", new PreferenceStore(alternative, app).buildStorageKey(PrefKey.POINTS));
    }

    @Test
    public void progressStoredUnderAnAlternativeAnswerIsTakenOver() {
        startMain();
        LetterSelectionListener volkswagen = GameState.getInstance().findLevel(-1).getCompanies().get(2);
        assertEquals("Volkswagen", volkswagen.getName());
        PreferenceStore alternative = new PreferenceStore(new LetterSelectionListener("VW", volkswagen), app);
        // Progress is written only under the alternative name "VW".
        DataUtils.putBoolean(alternative, PrefKey.COMPANY_COMPLETED, true);
        DataUtils.putInt(alternative, PrefKey.POINTS_TO_GET, 40);

        // refreshProgress copies that progress into the logo's own keys and marks it completed in
        // memory.
        GameState.getInstance().refreshProgress(app);

        assertTrue(volkswagen.isCompleted());
        PreferenceStore own = new PreferenceStore(volkswagen, app);
        assertTrue(DataUtils.getBoolean(own, PrefKey.COMPANY_COMPLETED));
        assertEquals(40, DataUtils.getInt(own, PrefKey.POINTS_TO_GET));
    }
}
