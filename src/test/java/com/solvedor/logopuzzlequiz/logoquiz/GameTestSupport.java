/*
 * Base class for the Robolectric screen tests: before each test it resets the game's process-wide
 * singletons. It then offers steps that start activities, settle the main looper, mark stored
 * progress, find the shown pager page and tap letter tiles by their text. Most steps idle the
 * looper once after acting, so later view lookups see the finished work.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solvedor.logopuzzlequiz.logoquiz.activities.GameWrapperActivity;
import com.solvedor.logopuzzlequiz.logoquiz.activities.MainActivity;
import com.solvedor.logopuzzlequiz.logoquiz.ads.RewardVideoAd;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.LetterSelectionListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared steps of the screen tests: a fresh process state, starting screens, and finding and
 * tapping views as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {
    protected Application app;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The game keeps process-wide singletons; each test starts as a new process would.
        GameState.getInstance().reset();
        // RewardVideoAd's static field is cleared by reflection; if the field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails in setup.
        Field instance = RewardVideoAd.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static void idle() {
        // Runs every task already posted to the main looper, such as work a click defers.
        ShadowLooper.idleMainLooper();
    }

    /** Starts the main menu, which loads the catalog and the stored progress. */
    protected MainActivity startMain() {
        // setup drives the activity through create, start and resume; tests that look up levels in
        // GameState need this first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Marks the first count logos of the catalog solved in their stores and reloads progress. */
    protected void markSolved(int count) {
        // Logos are taken in level-list order from GameState, so the levels must already be loaded
        // by startMain; a count above the catalog size throws IndexOutOfBoundsException.
        GameState gameState = GameState.getInstance();
        List<LetterSelectionListener> items = new ArrayList<>();
        for (com.solvedor.logopuzzlequiz.logoquiz.model.level.Level level : gameState.getLevels()) {
            items.addAll(level.getCompanies());
        }
        for (int i = 0; i < count; i++) {
            DataUtils.putBoolean(new PreferenceStore(items.get(i), app), PrefKey.COMPANY_COMPLETED, true);
        }
        // The flags are written only to the stores, so progress is reloaded from them and unlocks
        // are recomputed afterwards.
        gameState.refreshProgress(app);
        gameState.updateUnlocks();
    }

    protected GameWrapperActivity openLogo(int level, int company) {
        // level is the level number, negative for bonus levels, and company is the logo's index
        // within that level.
        Intent intent = new Intent(app, GameWrapperActivity.class).putExtra("level", level).putExtra("company", company);
        GameWrapperActivity game = Robolectric.buildActivity(GameWrapperActivity.class, intent).setup().get();
        idle();
        return game;
    }

    /** The page the pager shows. */
    protected static View currentPage(GameWrapperActivity game) {
        ViewGroup pager = game.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The shown page is the child whose left edge equals the pager's scroll offset.
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Taps the pool tiles of the given letters, in order. */
    protected static void type(View page, String letters) {
        ViewGroup pool = page.findViewById(R.id.gameActivity__guessingButtonsLayout);
        for (char letter : letters.toCharArray()) {
            // Each letter is looked up again among the visible tiles, and a letter with no visible
            // tile fails with its name.
            Button tile = (Button) findText(pool, "" + letter);
            if (tile == null) {
                throw new AssertionError("no tile " + letter);
            }
            tile.performClick();
        }
        idle();
    }

    /** The letters of a logo's name, as the player types them. */
    protected static String lettersOf(String name) {
        // For example "Louis Vuitton" becomes LOUISVUITTON: upper-cased, with every character
        // outside A to Z dropped.
        return name.toUpperCase().replaceAll("[^A-Z]", "");
    }

    /** Opens the logo and types its name. */
    protected GameWrapperActivity solve(int level, int company) {
        GameWrapperActivity game = openLogo(level, company);
        String name = GameState.getInstance().findLevel(level).getCompanies().get(company).getName();
        type(currentPage(game), lettersOf(name));
        return game;
    }

    /** The first visible TextView (or Button) under root showing exactly text. */
    protected static TextView findText(View root, String text) {
        // A hidden view hides its whole subtree; otherwise the search is depth-first in child
        // order and returns the first exact match.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String textOf(View root, int id) {
        // Fails with ClassCastException when the view is not a TextView and with
        // NullPointerException when no view has the id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
