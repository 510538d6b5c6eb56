/*
 * Tests LetterBoard, which lays a logo's answer slots into one layout and its letter tiles into
 * another, using catalog logos and made-up names. Each board() call builds a fresh board and
 * replaces the answer, pool and listener fields, so later assertions refer to the latest board.
 * texts() reads the views back as strings, and tap() clicks pool tiles by their letter. The
 * listener records whether a filled answer was judged right or wrong.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvedor.logopuzzlequiz.logoquiz.game.board.BoardListener;
import com.solvedor.logopuzzlequiz.logoquiz.game.board.LetterBoard;
import com.solvedor.logopuzzlequiz.logoquiz.model.config.BrandCategory;
import com.solvedor.logopuzzlequiz.logoquiz.model.config.PointTier;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.LetterSelectionListener;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.Level;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LetterBoardTest extends GameTestSupport {
    private LinearLayout answer;
    private LinearLayout pool;
    /**
     * Set to "correct" or "wrong" by the last board's listener; null until one fires, and it is
     * not reset when a new board is built.
     */
    private String verdict;

    @Before
    public void loadCatalog() {
        // The catalog must be loaded so that GameState has levels for board() to search.
        startMain();
    }

    /** A board for the catalog logo of that name, or for a made-up logo of level 1. */
    private LetterBoard board(String name, String savedLetters) {
        // The fallback logo belongs to level 1, with the EASY tier and a fixed drawable.
        Level first = GameState.getInstance().findLevel(1);
        LetterSelectionListener logo = new LetterSelectionListener(name, PointTier.EASY, R.drawable.logo_apple, first, BrandCategory.TV);
        for (Level level : GameState.getInstance().getLevels()) {
            for (LetterSelectionListener company : level.getCompanies()) {
                // Names are matched exactly, and the last catalog logo with that name wins.
                if (company.getName().equals(name)) {
                    logo = company;
                }
            }
        }
        PreferenceStore store = new PreferenceStore(logo, app);
        // The saved letters are written to the logo's own store before the board exists, so the
        // board starts from them; an empty string means no slot is filled.
        DataUtils.putString(store, PrefKey.LETTERS, savedLetters);
        answer = new LinearLayout(app);
        pool = new LinearLayout(app);
        // The layouts are new each time, so nothing from an earlier board remains in answer or
        // pool.
        return new LetterBoard(store, answer, pool, app, logo, new BoardListener() {
            @Override
            public void onCorrectGuess() {
                verdict = "correct";
            }

            @Override
            public void onWrongGuess() {
                verdict = "wrong";
            }
        });
    }

    private void tap(String letters) {
        for (char letter : letters.toCharArray()) {
            // Each character clicks one pool tile showing that letter, so a repeated letter is
            // typed by listing it twice.
            findText(pool, "" + letter).performClick();
        }
    }

    /** Texts of the answer slots ('.' for an empty one) or of the visible pool tiles. */
    private static String texts(View view, boolean slots) {
        if (view instanceof ViewGroup) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(texts(((ViewGroup) view).getChildAt(i), slots));
            }
            return builder.toString();
        }
        // Word gaps are text-less buttons drawn in a transparent text colour.
        if (!(view instanceof Button) || ((Button) view).getCurrentTextColor() == 0
                || (!slots && view.getVisibility() != View.VISIBLE)) {
            return "";
        }
        // An empty slot reads as '.' and an empty pool tile as nothing; for example, a five-slot
        // answer with only the second and third slots filled reads ".PP..".
        CharSequence text = ((Button) view).getText();
        return text.length() == 0 ? (slots ? "." : "") : text.toString();
    }

    /**
     * Any ImageView inside a row counts as the mark for a word broken across rows; every child of
     * rows is cast to ViewGroup.
     */
    private static boolean hasBrokenLineMark(ViewGroup rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j) instanceof ImageView) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void longAndMultiWordNamesSpreadOverRows() {
        // Ten letters still fit one row, widened from eight.
        assertEquals(1, board("Mastercard", "").getLineCount());
        // getLineCount and the number of row layouts agree, with one row per line.
        assertEquals(1, answer.getChildCount());

        // One 20-letter word needs three rows and carries the broken-line mark, yet all 20 slots
        // are still there.
        assertEquals(3, board("Supercalifragilistic", "").getLineCount());
        assertEquals(3, answer.getChildCount());
        assertTrue(hasBrokenLineMark(answer));
        assertEquals(20, texts(answer, true).length());

        // Two words of eight and seven letters break at the space, so there are two rows, no mark
        // and 15 slots; the gap is not counted.
        board("American Express", "");
        assertEquals(2, answer.getChildCount());
        assertFalse(hasBrokenLineMark(answer));
        assertEquals(15, texts(answer, true).length());
    }

    @Test
    public void digitsAndHyphensAreGivenAndOnlyLettersAreTyped() {
        board("Xbox 360", "");
        // Digits are filled in from the start, so typing the four letters completes the answer and
        // calls onCorrectGuess.
        assertEquals("....360", texts(answer, true));
        tap("XBOX");
        assertEquals("correct", verdict);

        board("Rolls-Royce", "");
        // The hyphen is given as well, leaving five plus five slots to type.
        assertEquals(".....-.....", texts(answer, true));
    }

    @Test
    public void undoAndClearNeverRemoveHintedLetters() {
        LetterBoard apple = board("Apple", "");
        // One hint fills one slot; the letters at the still-empty positions are collected so that
        // the two taps below are letters the answer needs.
        apple.giveHint();
        String hinted = texts(answer, true);
        List<Character> missing = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            if (hinted.charAt(i) == '.') {
                missing.add("APPLE".charAt(i));
            }
        }
        tap("" + missing.get(0) + missing.get(1));

        apple.undoLastFill();
        // One hinted letter plus two typed makes three, and undo takes back the last typed letter,
        // leaving two.
        assertEquals(2, texts(answer, true).replace(".", "").length());
        apple.clearWrongLetters();
        // After clearing, only the hinted letter is left, and undo then has nothing to take back.
        assertEquals(hinted, texts(answer, true));
        apple.undoLastFill();
        assertEquals(hinted, texts(answer, true));
    }

    @Test
    public void oneWrongLetterOrAtMostAFifthIsClose() {
        // One wrong letter out of five counts as close; two out of ten is exactly a fifth and
        // still close; two out of nine is more than a fifth and is not.
        assertTrue(board("Apple", "APPLX").isMostlyCorrect());
        assertTrue(board("Mastercard", "MASTERCAXX").isMostlyCorrect());
        assertFalse(board("Panasonic", "PANASONXX").isMostlyCorrect());
    }

    @Test
    public void pruningLeavesExactlyTheLettersStillNeeded() {
        LetterBoard apple = board("Apple", "");
        // Types the first letter from A to Z that is in the pool but not in the answer, so the
        // board holds one wrong letter.
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            if ("APLE".indexOf(letter) < 0 && texts(pool, false).indexOf(letter) >= 0) {
                tap("" + letter);
                break;
            }
        }
        apple.giveHint();
        // After the hint, the pool still holds letters the answer does not use.
        assertTrue(apple.hasExtraLetters());

        apple.pruneExtraLetters();

        List<Character> letters = new ArrayList<>();
        // Pool tiles and filled slots together must be exactly the answer's five letters, so
        // nothing extra is left and nothing needed was removed, including the second P.
        for (char letter : (texts(pool, false) + texts(answer, true).replace(".", "")).toCharArray()) {
            letters.add(letter);
        }
        Collections.sort(letters);
        assertEquals("[A, E, L, P, P]", letters.toString());
    }
}
