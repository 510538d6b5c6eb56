/*
 * Drives the game screens as a player would, through GameTestSupport. Each test loads the catalog
 * with startMain and may mark earlier logos solved with markSolved. It then opens a level grid or
 * logo page, taps letter tiles, hint rows and buttons, and reads back views, the latest dialog and
 * values in the global or per-logo PreferenceStore. The expected numbers follow tier points, hint
 * costs and the percentage cuts taken for wrong guesses and hints.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvedor.logopuzzlequiz.logoquiz.activities.GameFragment;
import com.solvedor.logopuzzlequiz.logoquiz.activities.GameWrapperActivity;
import com.solvedor.logopuzzlequiz.logoquiz.activities.LevelActivity;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.LetterSelectionListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class GameTest extends GameTestSupport {

    /**
     * Parses the header's hint counter, so any non-numeric text there fails with
     * NumberFormatException.
     */
    private static int hintPoints(GameWrapperActivity game) {
        return Integer.parseInt(textOf(game.getWindow().getDecorView(), R.id.globalHeader_hintsTextValue));
    }

    /** Opens the hints popup of the page and taps one of its rows. */
    private static void useHint(View page, int rowId) {
        // Idling after each tap lets the popup appear before its row is looked up in the latest
        // dialog.
        page.findViewById(R.id.gameActivity__hintsButtonLayout).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(rowId).performClick();
        idle();
    }

    /**
     * Returns null when no visible slot shows the text, and the caller's click then fails.
     */
    private static Button firstSlotShowing(View page, String text) {
        return (Button) findText(page.findViewById(R.id.gameActivity__quizButtonsLayout), text);
    }

    @Test
    public void levelGridLoadsLogosAndBadgesSolvedOnes() {
        // Runs async tasks inline, so logo bitmaps are decoded before the grid is checked; the
        // next assertions expect a loaded bitmap rather than an AsyncDrawable placeholder.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        startMain();
        Intent intent = new Intent(app, LevelActivity.class).putExtra("level", 1);
        ActivityController<LevelActivity> controller = Robolectric.buildActivity(LevelActivity.class, intent).setup();
        idle();
        GridView grid = controller.get().findViewById(R.id.companieslayout);
        // Level 1 holds 40 logos, the same total the game header shows as "Logo 1 / 40".
        assertEquals(40, grid.getChildCount());
        ImageView firstLogo = grid.getChildAt(0).findViewById(R.id.level__logoImage);
        assertTrue(firstLogo.getDrawable() instanceof BitmapDrawable && !(firstLogo.getDrawable() instanceof AsyncDrawable));
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.level__overlayImage).getVisibility());

        // The solve happens in its own activity; pausing and resuming the grid makes it show the
        // new progress, so only the first logo gets the solved overlay.
        solve(1, 0).finish();
        controller.pause().resume();
        idle();

        grid = controller.get().findViewById(R.id.companieslayout);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.level__overlayImage).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.level__overlayImage).getVisibility());
    }

    @Test
    public void typingTheNameSolvesTheLogoAndEarnsItsPoints() {
        startMain();
        GameWrapperActivity game = solve(1, 0);
        View page = currentPage(game);

        assertTrue(GameState.getInstance().findLevel(1).getCompanies().get(0).isCompleted());
        assertEquals(View.VISIBLE, page.findViewById(R.id.gameActivity__CompletedLayout).getVisibility());
        assertEquals("Apple", textOf(page, R.id.gameActivity_logoText));
        // 50 is the EASY tier's full points, since no wrong guess or hint cut them.
        assertEquals("50", textOf(page, R.id.gameActivity__statsPointsButton));
        assertEquals(50, DataUtils.getInt(new PreferenceStore(app), PrefKey.POINTS));
        // Easy tier reward 1 and the perfect-solve bonus 1 are added to the 50 starting hints.
        assertEquals(52, DataUtils.getInt(new PreferenceStore(app), PrefKey.HINT_POINTS, 50));
        assertEquals("Logo   1 / 40", textOf(game.getWindow().getDecorView(), R.id.globalHeader__title));
    }

    @Test
    public void nextGoesFromTheShownLogoToTheNextUnsolvedOne() {
        startMain();
        GameWrapperActivity game = openLogo(1, 0);

        // The click target passed is null; only the page change is checked.
        game.moveToNext(null);
        idle();

        assertEquals("Logo   2 / 40", textOf(game.getWindow().getDecorView(), R.id.globalHeader__title));
    }

    @Test
    public void wrongAnswersShowTheirDialogAndCostPoints() {
        startMain();
        GameWrapperActivity game = openLogo(1, 0);
        View page = currentPage(game);

        // The answer's letters in the wrong order give the plain incorrect dialog.
        type(page, "PAPLE");
        assertEquals(app.getString(R.string.game__incorrect), textOf(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.alert__header));
        // 5% of 50 taken as 2 leaves 48; the second guess then takes 10% of 48, which is 4,
        // leaving the 44 checked below.
        assertEquals("48", textOf(page, R.id.gameActivity__pointsButton));

        page.findViewById(R.id.gameActivity__clearButton).performClick();
        type(page, "APPL");
        ViewGroup pool = page.findViewById(R.id.gameActivity__guessingButtonsLayout);
        // Completes APPL with the first pool letter other than E, giving a guess one letter off
        // that triggers the "you are close" dialog; the break stops after one letter.
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            if (letter != 'E' && findText(pool, "" + letter) != null) {
                type(page, "" + letter);
                break;
            }
        }
        assertEquals(app.getString(R.string.game__you_are_close), textOf(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.alert__header));
        // The first wrong guess costs 5% of 50, each later one 10% of what is left.
        assertEquals("44", textOf(page, R.id.gameActivity__pointsButton));
        assertFalse(GameState.getInstance().findLevel(1).getCompanies().get(0).isCompleted());
    }

    @Test
    public void eachHintDoesItsJobAndChargesItsCost() {
        startMain();
        // Level 2's second logo is Louis Vuitton, whose 12 letters fill 12 answer slots; slots
        // whose alpha is below 1 are counted as locked.
        GameWrapperActivity game = openLogo(2, 1);
        View page = currentPage(game);
        LetterSelectionListener logo = GameState.getInstance().findLevel(2).getCompanies().get(1);
        assertEquals("Louis Vuitton", logo.getName());
        ViewGroup slots = page.findViewById(R.id.gameActivity__quizButtonsLayout);

        useHint(page, R.id.hints__randomLetterLayout);
        // Hint costs traced through the counter from the 50 starting hints: random letter 1,
        // selected letter 2, selected word 5, category 1, remove extra letters 3 and solve 9,
        // leaving 29.
        assertEquals(49, hintPoints(game));
        assertEquals(1, countLocked(slots));

        useHint(page, R.id.hints__selectedLetterLayout);
        assertEquals(47, hintPoints(game));
        Button slot = firstSlotShowing(page, "?");
        // After the selected-letter hint, the slot to reveal is picked by tapping one showing "?".
        slot.performClick();
        assertEquals(2, countLocked(slots));

        useHint(page, R.id.hints__selectedWordLayout);
        assertEquals(42, hintPoints(game));
        firstSlotShowing(page, "?").performClick();
        // At least 5, since either word holds at least the five letters of LOUIS.
        assertTrue(countLocked(slots) >= 5);

        useHint(page, R.id.hints__categoryLayout);
        assertEquals(41, hintPoints(game));
        TextView category = ShadowDialog.getLatestDialog().findViewById(R.id.hints__categoryRevealedText);
        assertEquals(app.getString(R.string.category_FASHIONBEAUTY), category.getText().toString());
        // Dismissing the category dialog keeps getLatestDialog from returning it for the next hint
        // popup.
        ShadowDialog.getLatestDialog().dismiss();

        useHint(page, R.id.hints__removeExtraLettersLayout);
        assertEquals(38, hintPoints(game));
        // After the extra letters are removed, only the letters still needed stay visible in the
        // pool: 12 minus those already locked in slots.
        assertEquals(12 - countLocked(slots), countVisibleTiles(page.findViewById(R.id.gameActivity__guessingButtonsLayout)));

        useHint(page, R.id.hints__solveLayout);
        assertEquals(29, hintPoints(game));
        assertTrue(logo.isCompleted());
    }

    /**
     * Leaf views with alpha below 1 count as one locked slot each; groups are walked recursively
     * and never counted themselves.
     */
    private static int countLocked(View view) {
        if (view instanceof ViewGroup) {
            int count = 0;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countLocked(((ViewGroup) view).getChildAt(i));
            }
            return count;
        }
        return view.getAlpha() < 1f ? 1 : 0;
    }

    /**
     * Counts visible leaf views only, without checking whether their parents are visible.
     */
    private static int countVisibleTiles(View view) {
        if (view instanceof ViewGroup) {
            int count = 0;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countVisibleTiles(((ViewGroup) view).getChildAt(i));
            }
            return count;
        }
        return view.getVisibility() == View.VISIBLE ? 1 : 0;
    }

    @Test
    public void aRandomLetterThatCompletesTheLogoIsChargedBeforeTheSolve() {
        startMain();
        // Three random-letter hints complete this logo, so the last hint both charges its cut and
        // solves.
        GameWrapperActivity game = openLogo(1, 9);
        View page = currentPage(game);

        for (int hint = 0; hint < 3; hint++) {
            useHint(page, R.id.hints__randomLetterLayout);
        }

        PreferenceStore bbc = new PreferenceStore(GameState.getInstance().findLevel(1).getCompanies().get(9), app);
        assertTrue(DataUtils.getBoolean(bbc, PrefKey.COMPANY_COMPLETED));
        // Hints make the solve imperfect, and the points to get, cut before the solve, equal the
        // global points awarded.
        assertFalse(DataUtils.getBoolean(bbc, PrefKey.SOLVED_PERFECTLY));
        // Three 5% cuts of 50 are taken before the last letter completes the logo.
        assertEquals(44, DataUtils.getInt(bbc, PrefKey.POINTS_TO_GET));
        assertEquals(44, DataUtils.getInt(new PreferenceStore(app), PrefKey.POINTS));
    }

    @Test
    public void fiveCarLogosInARowAndAnImperfectLastLogoSetTheirAchievements() {
        startMain();
        // With the four solves of level -1 below and the typed last logo, level -1 ends fully
        // solved, which the COMPLETED_1_LEVELS check needs.
        markSolved(85);
        for (int company = 5; company < 9; company++) {
            solve(-1, company).finish();
        }
        View page = currentPage(openLogo(-1, 9));
        // The wrong first guess makes the last solve imperfect, so COMPLETE_LEVEL_PERFECTLY stays
        // false, while the car run still counts it: four solves plus this one give 5.
        type(page, "ORLLSROYCE");
        page.findViewById(R.id.gameActivity__clearButton).performClick();
        type(page, "ROLLSROYCE");

        AchievementStore achievements = new AchievementStore(app);
        assertEquals(5, DataUtils.getInt(new PreferenceStore(app), PrefKey.CAR_LOGOS_IN_ROW));
        assertTrue(DataUtils.getBoolean(achievements, Achievement.SOLVE_5_CAR_LOGOS_IN_ROW, false));
        assertTrue(DataUtils.getBoolean(achievements, Achievement.COMPLETED_1_LEVELS, false));
        assertFalse(DataUtils.getBoolean(achievements, Achievement.COMPLETE_LEVEL_PERFECTLY, false));
    }

    @Test
    public void pointsPopupExplainsTheLogosPoints() {
        startMain();
        View page = currentPage(openLogo(1, 3));

        page.findViewById(R.id.gameActivity__pointsButton).performClick();
        idle();

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // A NORMAL-tier logo's full 75 points, with nothing deducted yet.
        assertEquals("75 / 75", textOf(popup.findViewById(android.R.id.content), R.id.points__pointsToGetValue));
    }

    @Test
    public void solvingTheLastLogoOfALevelShowsLevelCompleteAndAddsItsHints() {
        startMain();
        // With the first 39 logos marked, solving level 1's last logo completes the 40-logo level.
        markSolved(39);

        solve(1, 39);

        Dialog dialog = ShadowDialog.getLatestDialog();
        String complete = textOf(dialog.findViewById(android.R.id.content), R.id.complete_text);
        assertTrue(complete, complete.contains("+11 Hints"));
        assertEquals(app.getString(R.string.game__congratulations), textOf(dialog.findViewById(android.R.id.content), R.id.alert__header));
        // 50 + tier reward 2 + perfect bonus 1 + level 1's 11 hints; 75 points for the logo and 110 for the level.
        assertEquals(64, DataUtils.getInt(new PreferenceStore(app), PrefKey.HINT_POINTS, 50));
        assertEquals(75 + 110, DataUtils.getInt(new PreferenceStore(app), PrefKey.POINTS));
    }

    @Test
    public void theFiftiethLogoShowsTheFirstCheckpointBonus() {
        startMain();
        markSolved(49);

        // Level 2's tenth logo is the 50th in catalog order after level 1's 40, so this solve
        // reaches the first checkpoint.
        solve(2, 9);

        Dialog bonus = ShadowDialog.getLatestDialog();
        assertEquals("+100", textOf(bonus.findViewById(android.R.id.content), R.id.dailyBonus__valueText));
        // Read before OK is tapped, so the check proves the 100 hints are added on confirming, not
        // when the dialog appears.
        int before = DataUtils.getInt(new PreferenceStore(app), PrefKey.HINT_POINTS, 50);
        bonus.findViewById(R.id.alert__okButton).performClick();
        idle();
        assertEquals(before + 100, DataUtils.getInt(new PreferenceStore(app), PrefKey.HINT_POINTS, 50));
        assertTrue(DataUtils.getBoolean(new PreferenceStore(app), PrefKey.FIRST_CHECKPOINT));
    }

    @Test
    public void aSolveAbove200WithFewHintsGivesThePoorMansBonus() {
        startMain();
        markSolved(200);
        PreferenceStore global = new PreferenceStore(app);
        // Setting FIRST_CHECKPOINT keeps that bonus from being the dialog shown; 40 stored hints
        // is the low balance this bonus needs.
        DataUtils.putBoolean(global, PrefKey.FIRST_CHECKPOINT, true);
        DataUtils.putInt(global, PrefKey.HINT_POINTS, 40);
        DataUtils.putInt(global, PrefKey.LAST_EVERYDAY_BONUS_DATE, 20261215);

        // Logo 5/30 lies nine before the last logo 5/39, which the 210th solve reaches, so it is
        // the 201st solve stored in POOR_MANS_LAST_GIVEAWAY.
        solve(5, 30);

        Dialog bonus = ShadowDialog.getLatestDialog();
        assertEquals("+100", textOf(bonus.findViewById(android.R.id.content), R.id.dailyBonus__valueText));
        int before = DataUtils.getInt(global, PrefKey.HINT_POINTS, 50);
        bonus.findViewById(R.id.alert__okButton).performClick();
        idle();
        assertEquals(before + 100, DataUtils.getInt(global, PrefKey.HINT_POINTS, 50));
        assertEquals(201, DataUtils.getInt(global, PrefKey.POOR_MANS_LAST_GIVEAWAY));
    }

    @Test
    public void theLastLogoCompletesTheGame() {
        startMain();
        // All 210 logos end up solved; the game-complete dialog is an AlertDialog, so its title is
        // read through ShadowAlertDialog.
        markSolved(209);

        solve(5, 39);

        assertEquals(app.getString(R.string.game__game_complete),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void deductionsNeverTakeALogoBelowAQuarterOfItsPoints() {
        startMain();
        GameWrapperActivity game = openLogo(1, 0);
        // Takes the first fragment as the page's GameFragment so deductPoints can be called
        // directly.
        GameFragment fragment = (GameFragment) game.getSupportFragmentManager().getFragments().get(0);
        LetterSelectionListener apple = GameState.getInstance().findLevel(1).getCompanies().get(0);
        ViewGroup page = (ViewGroup) currentPage(game);

        // Each call cuts 40% of the remaining points and returns what is left, floored at a
        // quarter of 50: 50 - 20 = 30, 30 - 12 = 18, then 18 - 7 would leave 11, so 12 is kept and
        // stays.
        assertEquals(30, fragment.deductPoints(apple, 40, page));
        assertEquals(18, fragment.deductPoints(apple, 40, page));
        assertEquals(12, fragment.deductPoints(apple, 40, page));
        assertEquals(12, fragment.deductPoints(apple, 40, page));
    }
}
