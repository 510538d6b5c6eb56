/*
 * Builds and runs the answer board of a word-guessing level: rows of answer slots for the
 * uppercased answer, and below them a grid of letter buttons the player taps to fill those slots.
 * The constructor sizes cells from the screen width and picks the number of answer rows by
 * simulating layouts. It then restores the saved slot letters, locks and pool from a
 * PreferenceStore, building the answer slots before the pool. Slot state lives in parallel arrays
 * indexed by slot position, which is the answer with spaces removed. Pool taps, undo, hints and
 * the letter or word selection modes all update those arrays, write the result back to storage,
 * and report a full board to a BoardListener as a correct or wrong guess.
 */
package com.solvedor.logopuzzlequiz.logoquiz.game.board;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvedor.logopuzzlequiz.logoquiz.DataUtils;
import com.solvedor.logopuzzlequiz.logoquiz.GameState;
import com.solvedor.logopuzzlequiz.logoquiz.ImageLoader;
import com.solvedor.logopuzzlequiz.logoquiz.PreferenceStore;
import com.solvedor.logopuzzlequiz.logoquiz.PrefKey;
import com.solvedor.logopuzzlequiz.logoquiz.R;
import com.solvedor.logopuzzlequiz.logoquiz.UiUtils;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.LetterSelectionListener;
import com.solvedor.logopuzzlequiz.logoquiz.ClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class LetterBoard
{

    private static final int COLOR_WHITE = Color.parseColor("#FFFFFFFF");
    private static final int COLOR_BLACK = Color.parseColor("#FF000000");
    private static final int COLOR_RED = Color.parseColor("#FFDD0000");
    private static final int COLOR_GREEN = Color.parseColor("#FF00DD00");
    private static final int COLOR_BLUE = Color.parseColor("#FF0000DD");

    /**
     * Cells per answer row; computeRowCount may raise it by one or two when a wider row saves a
     * line, and cellSize is derived from it afterwards.
     */
    private int maxRowLength = 8;
    /**
     * Pool buttons per row in the guessing grid; the constructor raises it to 8 for answers with
     * more than 14 letters.
     */
    public int guessLineLength = 7;
    private String strippedAnswer;
    /**
     * Pool button visibilities captured while a selection mode hides the pool, in poolButtons
     * order, so they can be restored exactly.
     */
    private int[] savedVisibilities;
    /**
     * Slots that can no longer be edited: hint-revealed letters and every fixed non-letter slot.
     * Taps on them are ignored, and hints never pick them.
     */
    private boolean[] lockedSlots;
    /**
     * Slot texts saved before a selection mode overwrites them with "?"; null entries mark slots
     * the mode left alone.
     */
    private CharSequence[] savedTexts;
    private String quizWord;
    private GameState gameConfig;
    private boolean letterSelectionMode = false;
    private boolean wordSelectionMode = false;
    private String[] words;
    private int boardSize;
    private int lineCount;
    private List<Integer> wordLengths = new ArrayList<>();
    /**
     * Per-slot flag for a slot that shows a letter. Fixed slots are set true at creation, so
     * fillNextEmpty and isFull treat them as already filled.
     */
    private boolean[] filledSlots;
    /**
     * Slots holding a non-letter character of the answer, such as '-'; they are filled and locked
     * from the start.
     */
    private boolean[] fixedSlots;
    /**
     * Last character added as an answer slot, read by addBrokenLine to skip the break icon after a
     * hyphen.
     */
    private char lastChar;
    private List<Button> poolButtons;
    private int wordLetterCount;
    private int cellSize;
    /**
     * Write cursor into answerSlots while layoutWords adds slots in answer order.
     */
    private int nextSlotIndex;
    private int slotSize;
    /**
     * Only the letters of the answer, without spaces or other characters; used to size and fill
     * the pool.
     */
    private StringBuilder quizLetters;
    private int letterMargin;
    private PreferenceStore companyStorage;
    private BoardListener completionListener;
    private LinearLayout answerContainer;
    private LinearLayout currentRow;
    private int horizontalMargin;
    private int bottomPadding;
    private int letterTextSize;
    private Button[] answerSlots;
    /**
     * Parallel to answerSlots: the pool button whose letter a slot shows, so clearing the slot can
     * make that button visible again.
     */
    private Button[] sourceButtons;
    /**
     * Undo stack of slot indexes filled by the player, most recent last; hint-placed letters are
     * not pushed.
     */
    private List<Integer> filledSlotIndexes = new ArrayList<>();
    private Context context;
    private LinearLayout guessContainer;
    private ButtonAction selectionListener = null;
    /**
     * Answer length without spaces, including non-letter characters; it equals the number of
     * answer slots.
     */
    private int totalLetters;

    public LetterBoard(PreferenceStore sharedPreferences, LinearLayout answerLayout, LinearLayout letterLayout, Context context, LetterSelectionListener company, BoardListener onWordListener) {
        // Uppercasing with an English locale keeps the letters comparable with the A–Z pool and
        // with isAnswerCorrect, which compares against quizWord.
        quizWord = company.getName().toUpperCase(new Locale("En"));
        words = quizWord.split(" ");
        // countLetters must run before computeRowCount, because fitsLayout reads totalLetters.
        countLetters(words);
        lineCount = computeRowCount();
        this.companyStorage = sharedPreferences;
        this.context = context;
        this.completionListener = onWordListener;
        this.gameConfig = GameState.getInstance();
        this.boardSize = gameConfig.getScreenWidth();
        // cellSize is computed after computeRowCount, so a widened maxRowLength still fits the
        // screen: width / (maxRowLength + 2).
        this.cellSize = boardSize / (maxRowLength + 2);
        quizLetters = extractLetters();

        UiUtils.log("quizWordModule", "Quiz word letters: (" + quizLetters.toString() + ") Quiz word letters length: " + quizLetters.length() + " guessing line length: " + guessLineLength);

        // More than 14 answer letters (with the default 7) widen the guessing line to 8.
        if (quizLetters.length() > guessLineLength * 2) {
            guessLineLength += 1;
        }

        // Pool buttons use their own size: with 7 per row the width is split into 8 parts, leaving
        // one part for the margins.
        slotSize = boardSize / (guessLineLength + 1);
        // LETTERS holds one character per slot, with '#' for an empty slot. LOCKED_LETTERS uses
        // the same format but keeps only the locked letters.
        String answerText = DataUtils.getString(sharedPreferences, PrefKey.LETTERS, "");
        String lockedText = DataUtils.getString(sharedPreferences, PrefKey.LOCKED_LETTERS, null);
        layoutAnswerSlots(answerLayout, answerText, lockedText, lineCount);
        // The pool is built after the answer slots because hideMatchingSource writes into
        // sourceButtons while matching saved slot letters to pool buttons.
        layoutGuessLetters(letterLayout, answerText, quizWord, onWordListener);
    }

    /**
     * Pool-style background: the quiz image while pressed and the guessing image otherwise, both
     * scaled to a square of the given size.
     */
    private StateListDrawable createLetterBackground(int size) {
        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[]{android.R.attr.state_pressed}, ImageLoader.loadDrawable(context.getResources(), R.drawable.game_button_quiz, size, size));
        stateList.addState(StateSet.WILD_CARD, ImageLoader.loadDrawable(context.getResources(), R.drawable.game_button_guessing, size, size));
        return stateList;
    }

    /**
     * Letter slots are square cells with a white-text tile; non-letter slots show their character
     * in black on a transparent background, 60% as wide, and are not clickable.
     */
    private Button createLetterButton(boolean isNotLast, boolean isLetter, char letter) {
        Button button = new Button(context);
        if (isLetter) {
            ImageLoader.setBackground(letterDrawable(), button);
            button.setTextColor(COLOR_WHITE);
        } else {
            button.setTextColor(COLOR_BLACK);
            button.setText("" + letter);
            button.setClickable(false);
            button.setBackgroundColor(Color.TRANSPARENT);
        }
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, letterTextSize);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every answer slot is created with isNotLast true, so each gets a right margin of
        // horizontalMargin.
        if (isNotLast) {
            layoutParams.setMargins(0, 0, horizontalMargin, 0);
        }
        button.setPadding(0, 0, 0, bottomPadding);
        button.setIncludeFontPadding(false);
        if (isLetter) {
            layoutParams.height = cellSize;
            layoutParams.width = cellSize;
        } else {
            layoutParams.height = cellSize;
            layoutParams.width = (int) (cellSize * 0.6f);
        }
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(layoutParams);
        return button;
    }

    /**
     * Adds a centered row to the pool container with letterMargin above it; when isThereMoreMargin
     * marks the last row, twice that margin is added below it.
     */
    private LinearLayout addRow(Context context, boolean isThereMoreMargin) {
        LinearLayout rowLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int additionalMargin = 0;
        if (isThereMoreMargin) additionalMargin = letterMargin * 2;
        layoutParams.setMargins(0, letterMargin, 0, additionalMargin);
        rowLayout.setLayoutParams(layoutParams);
        rowLayout.setGravity(Gravity.CENTER);
        guessContainer.addView(rowLayout);
        return rowLayout;
    }

    // Non-letter characters (e.g. '-') are shown as fixed, already filled slots.
    private void addLetterSlot(char letter) {
        boolean isLetter = Character.isLetter(letter);
        answerSlots[nextSlotIndex] = createLetterButton(true, isLetter, letter);
        if (!isLetter) {
            filledSlots[nextSlotIndex] = true;
            lockedSlots[nextSlotIndex] = true;
            fixedSlots[nextSlotIndex] = true;
        }
        currentRow.addView(answerSlots[nextSlotIndex]);
        nextSlotIndex++;
    }

    /**
     * Player placement: records the slot on the undo stack and saves the board.
     */
    private void fillSlot(int slotIndex, Button letterButton) {
        fillSlotWithOptions(slotIndex, letterButton, true, true);
    }

    /**
     * Copies the pool button's letter into the slot and hides the button; INVISIBLE keeps its
     * place in the grid, so the other buttons do not shift. The flags let hint code skip the undo
     * entry and defer saving.
     */
    private void fillSlotWithOptions(int slotIndex, Button letterButton, boolean changeIndexes, boolean saveLetters) {
        answerSlots[slotIndex].setText(letterButton.getText());
        filledSlots[slotIndex] = true;
        sourceButtons[slotIndex] = letterButton;
        letterButton.setVisibility(View.INVISIBLE);
        letterButton.requestLayout();
        if (changeIndexes) filledSlotIndexes.add(slotIndex);
        if (saveLetters) saveLetters();
    }

    /**
     * Expects a recorded source button for the slot, which it makes visible again before
     * forgetting it.
     */
    private void clearSlot(int slotIndex, boolean removeIndex, boolean saveLetters) {
        answerSlots[slotIndex].setText("");
        filledSlots[slotIndex] = false;
        sourceButtons[slotIndex].setVisibility(View.VISIBLE);
        sourceButtons[slotIndex].requestLayout();
        sourceButtons[slotIndex] = null;
        if (removeIndex)
            filledSlotIndexes.remove((Object) slotIndex);
        if (saveLetters)
            saveLetters();
    }

    /**
     * Hint placement: no undo entry and no save here, and the slot is then dimmed and locked, so
     * undoLastFill and slot taps cannot remove it.
     */
    private void placeLetterInSlot(Button letterButton, int slotIndex) {
        fillSlotWithOptions(slotIndex, letterButton, false, false);
        dimSlot(slotIndex);
    }

    /**
     * Colors cycle by word index: green, blue, red, then green again for the fourth word. Editable
     * slots get "?" and the pressable background; locked ones keep their letter and only change
     * color.
     */
    private void styleButton(Button button, int wordIndex, boolean isFixed) {
        if (!isFixed)
            button.setText("?");
        int mod = wordIndex % 3;
        button.setTextColor(mod == 0 ? COLOR_GREEN : mod == 1 ? COLOR_BLUE : COLOR_RED);
        if (!isFixed) {
            ImageLoader.setBackground(createLetterBackground(cellSize), button);
        }
    }

    // '#' marks an empty or already matched position.
    private void hideMatchingSource(Button letterButton, char[] savedChars, char letter) {
        for (int i = 0; i < savedChars.length; ) {
            char savedChar = savedChars[i];
            // Each pool button claims the first saved slot with its letter. Marking that slot '#'
            // makes a second button with the same letter claim the next occurrence.
            if (savedChar != '#' && savedChar == letter) {
                letterButton.setVisibility(View.INVISIBLE);
                sourceButtons[i] = letterButton;
                savedChars[i] = '#';
                return;
            }
            i++;
        }
    }

    /**
     * Pool buttons are laid out in rows of guessLineLength. The last button of each row, and the
     * very last button, get no right margin.
     */
    private void layoutGuessLetters(LinearLayout letterLayout, String answerText, String quizWord, BoardListener onWordListener) {
        guessContainer = letterLayout;
        wordLetterCount = quizWord.replaceAll(" ", "").length();
        letterLayout.setOrientation(LinearLayout.VERTICAL);
        // Pool text and margins scale from slotSize; with slotSize 100 and 7 per row, the margin
        // is 100 / 14 = 7 and the text is 70 px.
        letterMargin = slotSize / (guessLineLength * 2);
        int textSize = (int) (slotSize * 0.7f);
        char[] chars = buildLetterPool(quizWord.replaceAll(" ", ""), context);

        // The first row gets the extra bottom margin only when every button fits in it.
        LinearLayout poolRow = addRow(context, chars.length <= this.guessLineLength);

        poolButtons = new ArrayList<>(chars.length);
        char[] savedChars = answerText.toCharArray();
        sourceButtons = new Button[wordLetterCount];

        int buttonCount = 0;
        int rowButtonCount = 0;
        for (char letter : chars) {
            final Button letterButton = new Button(context);
            letterButton.setTextColor(COLOR_BLACK);
            poolRow.addView(letterButton);
            rowButtonCount++;
            buttonCount++;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = slotSize;
            layoutParams.width = slotSize;
            // After a row is full and buttons remain, a new row starts. Example: 14 buttons, 7 per
            // row: after the 7th, 7 remain, which is <= 7, so the second row is the last and gets
            // the extra margin.
            if (rowButtonCount >= guessLineLength && buttonCount < chars.length) {
                boolean isThereMoreMargin = chars.length - buttonCount <= guessLineLength;
                poolRow = addRow(context, isThereMoreMargin);
                rowButtonCount = 0;
            } else if (buttonCount < chars.length) {
                layoutParams.setMargins(0, 0, letterMargin, 0);
            }
            ImageLoader.setBackground(createLetterBackground(slotSize), letterButton);
            letterButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            letterButton.setPadding(0, 0, 0, 0);
            letterButton.setIncludeFontPadding(false);
            letterButton.setLayoutParams(layoutParams);
            letterButton.setText("" + letter);
            hideMatchingSource(letterButton, savedChars, letter);
            letterButton.setOnClickListener(new ClickListener() {
                @Override
                public void onClicked(View view) {
                    // Hidden buttons, whose letter is already in a slot or was pruned, ignore
                    // taps.
                    if (letterButton.getVisibility() != View.VISIBLE) return;
                    boolean isAllLetterFilled = true;
                    for (int i = 0; i < filledSlots.length; i++) {
                        if (!filledSlots[i]) {
                            isAllLetterFilled = false;
                            break;
                        }
                    }
                    // With every slot filled a tap does nothing; otherwise the letter goes into
                    // the lowest empty slot and the board is checked.
                    if (!isAllLetterFilled) {
                        fillNextEmpty(letterButton);
                        checkCompletion();
                    }
                }
            });
            poolButtons.add(letterButton);
        }
    }

    /**
     * Adds at most maxCharCount characters of word as slots, so a long word can be split across
     * rows.
     */
    private void addCharsUpTo(String word, int maxCharCount) {
        int letterCount = 0;
        for (char letter : word.toCharArray()) {
            addLetterSlot(letter);
            lastChar = letter;
            letterCount++;
            if (letterCount >= maxCharCount)
                break;
        }
    }

    /**
     * Slots are created by layoutWords first. Restoring then runs in a fixed order: saved letters,
     * then locks, then the undo stack rebuilt from filled unlocked slots in index order.
     */
    private void layoutAnswerSlots(LinearLayout answerLayout, String answerText, String lockedText, int lines) {
        answerContainer = answerLayout;
        // createLetterButton reads letterTextSize, horizontalMargin and cellSize, so these are set
        // below before layoutWords adds any slot.
        answerSlots = new Button[totalLetters];
        filledSlots = new boolean[totalLetters];
        lockedSlots = new boolean[totalLetters];
        fixedSlots = new boolean[totalLetters];
        letterTextSize = (int) (cellSize * 0.7f);
        bottomPadding = 0;
        horizontalMargin = cellSize / (maxRowLength + 2);
        nextSlotIndex = 0;
        layoutWords(words, lines);
        if (answerText != null && answerText.length() > 0) {
            UiUtils.log("QWD", answerText);
            int charIndex = 0;
            for (char letter : answerText.toCharArray()) {
                if (letter != '#') {
                    // Restored slots get their text here; their source buttons are linked later,
                    // when the pool is built.
                    answerSlots[charIndex].setText("" + letter);
                    filledSlots[charIndex] = true;
                }
                charIndex++;
            }
        }
        if (lockedText != null && lockedText.length() > 0) {
            int charIndex = 0;
            for (char letter : lockedText.toCharArray()) {
                if (letter != '#')
                    dimSlot(charIndex);
                charIndex++;
            }
        }
        // After a restore, undo removes unlocked letters from the highest slot index down, not in
        // the order they were originally placed.
        for (int i = 0; i < filledSlots.length; i++) {
            if (filledSlots[i] && !lockedSlots[i]) {
                filledSlotIndexes.add(i);
            }
        }
        for (int i = 0; i < answerSlots.length; i++) {
            final int index = i;
            answerSlots[i].setOnClickListener(new ClickListener() {
                @Override
                public void onClicked(View view) {
                    // Tap dispatch: locked slots ignore taps. Letter selection reveals this slot,
                    // word selection reveals the word containing it, and otherwise a filled slot
                    // returns its letter to the pool.
                    if (lockedSlots[index])
                        return;
                    if (letterSelectionMode) {
                        applyLetterChoice(index);
                    } else if (wordSelectionMode) {
                        applyWordChoice(index);
                    } else if (filledSlots[index]) {
                        removeSlot(index);
                    }
                }
            });
        }
    }

    /**
     * Multiset match: consumes the first unused occurrence of letter by overwriting it with '#'.
     * For "APPLE", two P lookups succeed and a third returns false.
     */
    private boolean consumeLetter(String letter, char[] quizChars) {
        for (int i = 0; i < quizChars.length; ) {
            if (quizChars[i] != '#' && letter.equals("" + quizChars[i])) {
                quizChars[i] = '#';
                return true;
            }
            i++;
        }
        return false;
    }

    // Simulates the layout: a letter takes two width units and a word gap one.
    private boolean fitsLayout(String[] remainingWords, int rows, int rowLength) {
        if (remainingWords.length == 1 && remainingWords[0].length() < rows * rowLength - 1)
            return true;

        if (remainingWords.length <= rows && allWordsFit(remainingWords))
            return true;

        // Too few cells overall for the letters means no layout can work.
        if (rows * rowLength < this.totalLetters) return false;

        int wordIndex = 0;
        int charIndex = 0;
        int lineIndex = 0;
        int rowWidth = 0;
        while (wordIndex < remainingWords.length && lineIndex < rows) {
            String word = remainingWords[wordIndex];
            // Fills the current row two units per character until the word ends or the row reaches
            // rowLength * 2 units.
            while (charIndex < word.length() && rowWidth < rowLength * 2) {
                charIndex++;
                rowWidth += 2;
            }
            // A finished word adds one unit for the gap and moves to the next word.
            if (charIndex >= word.length()) {
                rowWidth++;
                charIndex = 0;
                wordIndex++;
            }
            // When a full row is followed by another row, the last counted character is counted
            // again on the new row. If the row ended at a word boundary, that character is the
            // last letter of the previous word.
            if (rowWidth >= rowLength * 2 && ++lineIndex < rows) {
                if (charIndex > 0) {
                    charIndex--;
                } else if (wordIndex > 0) {
                    wordIndex--;
                    charIndex = remainingWords[wordIndex].length() - 1;
                }
                rowWidth = 0;
            }
        }
        // Every word must be placed, and the final row may overrun by up to its trailing gap.
        // Example: ["AB","CD"], 1 row of 8: the width reaches 5 and then 10, which is below 18, so
        // the words fit.
        return wordIndex >= remainingWords.length && rowWidth < rowLength * 2 + 2;
    }

    /**
     * A stored pool is reused unchanged, so reopening the level shows the same random extras and
     * keeps any pruning.
     */
    private char[] buildLetterPool(String answer, Context context) {
        String allLetters = DataUtils.getString(companyStorage, PrefKey.GUESSING_LETTERS, null);
        if (allLetters != null) {
            UiUtils.log("quizWordModule", "[" + answer + "] All sorted chars from storage: " + allLetters);
            return allLetters.toCharArray();
        }
        int extraCount = extraLetterCount(quizLetters.length());
        UiUtils.log("quizWordModule", "[" + answer + "] Extra letters to create: " + extraCount);
        List<Integer> letterCodes = new ArrayList<>();
        for (char letter : quizLetters.toString().toCharArray())
            letterCodes.add((int) letter);
        for (int i = 0; i < extraCount; i++) {
            letterCodes.add((int) randomLetter());
        }
        UiUtils.log("quizWordModule", "[" + answer + "] All chars: " + letterCodes);
        // Sorting by character code puts the pool in alphabetical order, so button order does not
        // follow the answer.
        Collections.sort(letterCodes);
        UiUtils.log("quizWordModule", "[" + answer + "] All chars sorted: " + letterCodes);
        char[] pool = new char[letterCodes.size()];
        StringBuilder joined = new StringBuilder();
        int index = 0;
        for (int letterCode : letterCodes) {
            char letter = (char) letterCode;
            pool[index] = letter;
            joined.append(letter);
            index++;
        }
        // Saved before it is returned, so later calls read this pool from storage.
        DataUtils.putString(companyStorage, PrefKey.GUESSING_LETTERS, joined.toString());
        return pool;
    }

    private String[] dropFirstWord(String[] words) {
        String[] result = new String[words.length - 1];
        for (int i = 0; i < result.length; i++) {
            result[i] = words[i + 1];
        }
        return result;
    }

    // Lays out the words over the given number of rows, splitting long words with a broken line.
    private void layoutWords(String[] words, int lines) {
        createAnswerRow();
        String[] rest;
        int remainingLines;
        if (lines == 1) {
            int addedWords = 0;
            for (String word : words) {
                addWord(word);
                addedWords++;
                if (addedWords < words.length) {
                    addSpacer();
                }
            }
            return;
        }

        // A word of exactly maxRowLength - 1 or maxRowLength letters (7 or 8 by default) takes a
        // row on its own.
        if (maxRowLength - 1 <= words[0].length() && words[0].length() <= maxRowLength) {
            addWord(words[0]);
            rest = dropFirstWord(words);
            layoutWords(rest, lines - 1);
            return;
        }

        if (words[0].length() < maxRowLength - 1) {
            addWord(words[0]);
            rest = dropFirstWord(words);
            remainingLines = lines - 1;
            if (fitsLayout(rest, remainingLines, maxRowLength)) {
                layoutWords(rest, remainingLines);
                return;
            }
            // Free width units left after the first word and a gap, counting 2 per letter and 1
            // per gap. Example: row 8 and first word "AB": 16 - 4 - 1 = 11.
            int freeSpace = maxRowLength * 2 - words[0].length() * 2 - 1;
            if (freeSpace < words[1].length() * 2) {
                addSpacer();
            } else {
                int wordIndex = 1;
                // Adds following whole words while they fit, checking after each one whether the
                // rest now fits the remaining lines.
                while (freeSpace >= words[wordIndex].length() * 2) {
                    addSpacer();
                    addWord(words[wordIndex]);
                    freeSpace -= words[wordIndex].length() * 2 + 1;
                    wordIndex++;
                    rest = dropFirstWord(rest);
                    if (fitsLayout(rest, lines - 1, maxRowLength)) {
                        layoutWords(rest, remainingLines);
                        return;
                    }
                }
            }
            int midLetters;
            // Turns leftover units into letters of the next word. An odd count gives half rounded
            // down, so 11 gives 5; an even count gives one letter less, so 10 gives 4.
            if (freeSpace % 2 == 1) {
                midLetters = freeSpace / 2;
            } else {
                midLetters = freeSpace / 2 - 1;
            }
            if (midLetters > 0) {
                // The head of the next word fills the row; its tail stays as rest[0] and starts
                // the next row after the break icon.
                addCharsUpTo(rest[0], midLetters);
                rest[0] = rest[0].substring(midLetters);
            }
            addBrokenLine();
            layoutWords(rest, lines - 1);
            return;
        }

        // Word longer than a row: the head is split at a length between maxRowLength / 2 + 1 and
        // maxRowLength - 2 (5 to 6 by default).
        int minSplitSize = maxRowLength / 2 + 1;
        int maxSplitSize = maxRowLength - 2;
        String nextWord = words[0];
        rest = new String[words.length];
        for (int i = 1; i < words.length; i++)
            rest[i] = words[i];
        rest[0] = nextWord.substring(maxSplitSize);
        // Shrinks the head while the leftover letters per remaining row stay within the head
        // length and the tail layout still fits. Example: "ABCDEFGHIJKL" over 2 lines: a head of 6
        // passes, a head of 5 leaves 7 > 5 and stops, so the head is 6.
        while (maxSplitSize >= minSplitSize) {
            // totalLetters covers the whole answer, not just the words still to place.
            int remainingLetters = totalLetters - maxSplitSize;
            int remainingRows = lines - 1;
            // lines is at least 2 here because lines == 1 returned earlier, so remainingRows is
            // never zero.
            if (remainingLetters / remainingRows > maxSplitSize || !fitsLayout(rest, remainingRows, maxRowLength)) {
                break;
            }
            maxSplitSize--;
            rest[0] = nextWord.substring(maxSplitSize);
        }
        // Steps back to the last head length that passed. If even the first check failed, this
        // gives maxRowLength - 1.
        maxSplitSize += 1;
        rest[0] = nextWord.substring(maxSplitSize);
        addCharsUpTo(nextWord, maxSplitSize);
        addBrokenLine();
        layoutWords(rest, lines - 1);
    }

    // Number of random letters needed to fill up the last guessing line.
    private int extraLetterCount(int letters) {
        int multiplier = 2;
        if (letters <= guessLineLength / 2 + 1) {
            return guessLineLength - letters;
        }
        // Otherwise the pool fills the smallest number of rows, at least two, that holds the
        // letters. Example: 5 letters gives 14 - 5 = 9 extras; 15 letters with 8 per row gives 16
        // - 15 = 1.
        while (letters > guessLineLength * multiplier) {
            multiplier++;
        }
        return multiplier * guessLineLength - letters;
    }

    /**
     * Smallest row count, from 1 upward, for which fitsLayout accepts the words at the given row
     * length.
     */
    private int minimumLines(String[] words, int maxLength) {
        int lines = 1;
        while (!fitsLayout(words, lines, maxLength)) {
            lines++;
        }
        return lines;
    }

    private void markUnknown(Button button) {
        button.setText("?");
        button.setTextColor(COLOR_RED);
        ImageLoader.setBackground(createLetterBackground(cellSize), button);
    }

    private void addWord(String word) {
        addCharsUpTo(word, word.length());
    }

    /**
     * Used when no visible pool button has the letter: the first filled slot showing that letter
     * where it is wrong gives it up. The letter moves to correctIndex and is locked there; if no
     * such slot exists, nothing changes.
     */
    private void fixMisplacedLetter(String letter, int correctIndex) {
        char[] quizChars = answerChars();

        for (int i = 0; i < filledSlots.length; i++) {
            String quizChar = "" + quizChars[i];
            if (!filledSlots[i]) continue;
            boolean isWrongPlaced = answerSlots[i].getText().equals(letter) && !answerSlots[i].getText().equals(quizChar);
            if (isWrongPlaced) {
                Button letterButton = sourceButtons[i];
                clearSlot(i, true, false);
                fillSlotWithOptions(correctIndex, letterButton, false, false);
                dimSlot(correctIndex);
                break;
            }
        }
    }

    private boolean allWordsFit(String[] words) {
        for (String word : words) {
            if (word.length() > maxRowLength) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hides the pool and turns the editable slots of each word with any unlocked slot into colored
     * "?" buttons. Words that are fully locked keep their look, and fixed slots are skipped.
     */
    public void startWordSelection(ButtonAction onWordSelect) {
        selectionListener = onWordSelect;
        wordSelectionMode = true;
        saveButtonVisibility();
        savedTexts = new CharSequence[answerSlots.length];
        int index = 0;
        int startIndex = 0;
        // Slot ranges come from the cumulative word lengths, which match slot order because slots
        // are laid out word by word.
        for (int wordLength : wordLengths) {
            boolean wordLocked = true;
            for (int i = 0; i < wordLength; i++) {
                if (!lockedSlots[startIndex + i]) {
                    wordLocked = false;
                    break;
                }
            }
            if (!wordLocked) {
                for (int i = 0; i < wordLength; i++) {
                    int slotIndex = startIndex + i;
                    if (!fixedSlots[slotIndex] && !lockedSlots[slotIndex]) {
                        savedTexts[slotIndex] = answerSlots[slotIndex].getText();
                        styleButton(answerSlots[slotIndex], index, false);
                    } else if (lockedSlots[slotIndex]) {
                        styleButton(answerSlots[slotIndex], index, true);
                    }
                }
            }
            startIndex += wordLength;
            index++;
        }
        // The stored flag records that word selection is active.
        DataUtils.putBoolean(companyStorage, PrefKey.WORD_SELECTION_MODE, true);
    }

    /**
     * Word lengths include non-letter characters, so they line up with answer slot indexes.
     */
    private void countLetters(String[] words) {
        totalLetters = 0;
        for (String word : words) {
            totalLetters += word.length();
            wordLengths.add(word.length());
        }
    }

    private void removeSlot(int slotIndex) {
        clearSlot(slotIndex, true, true);
    }

    private void styleAsLetterTile(Button button) {
        ImageLoader.setBackground(letterDrawable(), button);
        button.setTextColor(COLOR_WHITE);
    }


    /**
     * Locking and dimming always happen together; saveLockedLetters and restore rely on
     * lockedSlots alone.
     */
    private void dimSlot(int slotIndex) {
        answerSlots[slotIndex].setAlpha(0.4f);
        lockedSlots[slotIndex] = true;
    }

    @SuppressLint("NewApi")
    private void clearBackground(Button button) {
        if (button == null) return;
        // setBackground needs API 16 (Jelly Bean); older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(null);
        } else {
            button.setBackgroundDrawable(null);
        }
    }

    /**
     * Reveals the correct letter at slotIndex. A filled slot is cleared first so its letter
     * returns to the pool; the correct letter then comes from a visible pool button or, failing
     * that, from a slot where it sits in the wrong place.
     */
    private void autoFillSlot(int slotIndex) {
        char[] quizChars = answerChars();
        String letter = "" + quizChars[slotIndex];
        if (filledSlots[slotIndex]) {
            clearSlot(slotIndex, true, false);
        }
        Button letterButton = findVisibleButton(letter);
        if (letterButton != null) {
            placeLetterInSlot(letterButton, slotIndex);
        } else {
            fixMisplacedLetter(letter, slotIndex);
        }
    }

    /**
     * Visibility and texts are restored before the reveal, so autoFillSlot sees the real slot
     * contents and pool state rather than the "?" overlay.
     */
    private void applyLetterChoice(int slotIndex) {
        restoreButtonVisibility();
        restoreSavedTexts();
        autoFillSlot(slotIndex);
        saveLetters();
        saveLockedLetters();
        letterSelectionMode = false;
        DataUtils.putBoolean(companyStorage, PrefKey.LETTER_SELECTION_MODE, false);
        checkCompletion();
        if (selectionListener != null)
            selectionListener.onSelectionFinished(answerSlots[slotIndex]);
    }

    private void applyWordChoice(int slotIndex) {
        // Visibility and texts are restored first, as in applyLetterChoice.
        restoreButtonVisibility();
        restoreSavedTexts();
        int wordStart = 0;
        // Finds the word holding slotIndex. Example: lengths [5,3] and slot 6: 6 >= 5 moves the
        // start to 5; 6 < 8, so slots 5 to 7 are filled.
        for (int wordLength : wordLengths) {
            int wordEnd = wordStart + wordLength;
            if (slotIndex >= wordEnd) {
                wordStart = wordEnd;
            } else {
                for (int i = 0; i < wordLength; i++) {
                    if (!fixedSlots[wordStart + i] && !lockedSlots[wordStart + i]) {
                        autoFillSlot(wordStart + i);
                    }
                }
                break;
            }
        }
        // Locked letters recolored by styleButton are set back to white.
        for (int i = 0; i < answerSlots.length; i++) {
            if (lockedSlots[i] && !fixedSlots[i]) {
                answerSlots[i].setTextColor(COLOR_WHITE);
            }
        }
        saveLetters();
        saveLockedLetters();
        wordSelectionMode = false;
        DataUtils.putBoolean(companyStorage, PrefKey.WORD_SELECTION_MODE, false);
        checkCompletion();
        if (selectionListener != null)
            selectionListener.onSelectionFinished(answerSlots[slotIndex]);
    }

    // Tries slightly longer rows when that saves a line.
    private int computeRowCount() {
        int minLines = minimumLines(words, maxRowLength);
        if (minLines <= 1)
            return minLines;
        int widerRowLines = Integer.MAX_VALUE;
        int addMore = 0;
        // Stops at the first wider row that lowers the line count, so the smaller widening wins.
        while (addMore < 2 && widerRowLines >= minLines) {
            int newMax = maxRowLength + (++addMore);
            widerRowLines = minimumLines(words, newMax);
        }
        if (widerRowLines < minLines) {
            maxRowLength += addMore;
            return widerRowLines;
        }
        return minLines;
    }

    private Drawable letterDrawable() {
        return ImageLoader.loadDrawable(context.getResources(), R.drawable.game_button_quiz, cellSize, cellSize);
    }

    /**
     * Only a completely filled board is judged; a partial board reports nothing.
     */
    private void checkCompletion() {
        if (isFull()) {
            if (isAnswerCorrect()) {
                completionListener.onCorrectGuess();
            } else {
                completionListener.onWrongGuess();
            }
        }
    }

    /**
     * Letters only: spaces and characters such as '-' are dropped.
     */
    private StringBuilder extractLetters() {
        StringBuilder sb = new StringBuilder();
        for (char ch : quizWord.toCharArray()) {
            if (Character.isLetter(ch)) {
                sb.append(ch);
            }
        }
        return sb;
    }

    private char randomLetter() {
        Random random = new Random();
        // Codes 65 to 90 are 'A' to 'Z', matching the uppercased answer.
        int code = random.nextInt(26) + 65;
        return (char) code;
    }

    /**
     * Starts a new centered answer row, separated by horizontalMargin above, and makes it the
     * target of addLetterSlot, addSpacer and addBrokenLine.
     */
    private void createAnswerRow() {
        currentRow = new LinearLayout(context);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        currentRow.setGravity(Gravity.CENTER);
        rowParams.setMargins(0, horizontalMargin, 0, 0);
        currentRow.setLayoutParams(rowParams);
        answerContainer.addView(currentRow);
    }

    /**
     * A hyphen at the split already marks the break, so no icon is added after it.
     */
    private void addBrokenLine() {
        if (lastChar == '-') return;
        ImageView breakView = new ImageView(context);
        int iconSize = cellSize / 2;
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.height = cellSize / 2;
        itemParams.width = cellSize / 2;
        breakView.setLayoutParams(itemParams);
        breakView.setImageBitmap(ImageLoader.loadBitmap(context.getResources(), R.drawable.game_broken_line_icon, iconSize, iconSize));
        currentRow.addView(breakView);
    }

    /**
     * Word gap: a half-width white button with invisible text, not backed by any slot index.
     */
    private void addSpacer() {
        Button spacerButton = new Button(context);
        spacerButton.setTextColor(Color.TRANSPARENT);
        spacerButton.setBackgroundColor(COLOR_WHITE);
        spacerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, letterTextSize / 2);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(0, 0, horizontalMargin / 2, 0);
        spacerButton.setPadding(0, 0, 0, bottomPadding);
        spacerButton.setIncludeFontPadding(false);
        buttonParams.height = cellSize;
        buttonParams.width = cellSize / 2;
        spacerButton.setGravity(Gravity.CENTER);
        spacerButton.setLayoutParams(buttonParams);
        currentRow.addView(spacerButton);
    }

    /**
     * Fixed slots count as filled, so their character is saved too; empty slots become '#'.
     */
    private void saveLetters() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < filledSlots.length; i++) {
            if (filledSlots[i]) {
                builder.append(answerSlots[i].getText());
            } else {
                builder.append('#');
            }
        }
        DataUtils.putString(companyStorage, PrefKey.LETTERS, builder.toString());
    }

    /**
     * Picks uniformly among unlocked slots; fixed slots are locked, so a hint always targets a
     * letter.
     */
    private int randomHintIndex() {
        List<Integer> availableSlots = new ArrayList<>();
        char[] quizChars = answerChars();
        for (int i = 0; i < quizChars.length; i++) {
            boolean isUnlocked = false;
            if (!lockedSlots[i]) isUnlocked = true;
            if (isUnlocked) {
                availableSlots.add(i);
            }
        }
        return availableSlots.get(new Random().nextInt(availableSlots.size()));
    }

    /**
     * Fixed slots are saved as '#' because the layout recreates them on its own.
     */
    private void saveLockedLetters() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lockedSlots.length; i++) {
            boolean notFixedAndLocked = lockedSlots[i] && !fixedSlots[i];
            if (notFixedAndLocked) {
                builder.append(answerSlots[i].getText());
            } else {
                builder.append('#');
            }
        }
        DataUtils.putString(companyStorage, PrefKey.LOCKED_LETTERS, builder.toString());
    }

    /**
     * The spaceless answer is cached; toCharArray returns a new array on every call, so callers
     * may overwrite it.
     */
    private char[] answerChars() {
        if (strippedAnswer == null)
            strippedAnswer = quizWord.replaceAll(" ", "");
        return strippedAnswer.toCharArray();
    }

    private void saveButtonVisibility() {
        // Hides every pool button while a selection mode is active, so only slot taps can act.
        savedVisibilities = new int[poolButtons.size()];
        for (int i = 0; i < poolButtons.size(); i++) {
            Button button = poolButtons.get(i);
            savedVisibilities[i] = button.getVisibility();
            // INVISIBLE keeps the buttons' space in the layout.
            button.setVisibility(View.INVISIBLE);
        }
    }

    private void restoreButtonVisibility() {
        for (int i = 0; i < savedVisibilities.length; i++) {
            poolButtons.get(i).setVisibility(savedVisibilities[i]);
        }
        savedVisibilities = null;
    }

    private void restoreSavedTexts() {
        // Only slots changed by a selection mode get their text and tile style back.
        for (int i = 0; i < savedTexts.length; i++) {
            if (savedTexts[i] != null) {
                answerSlots[i].setText(savedTexts[i]);
                styleAsLetterTile(answerSlots[i]);
            }
        }
    }

    /**
     * First visible pool button with the letter; hidden buttons are either in a slot or pruned.
     */
    public Button findVisibleButton(String letter) {
        for (Button button : poolButtons) {
            if (button.getVisibility() == View.VISIBLE && button.getText().equals(letter)) {
                return button;
            }
        }
        return null;
    }

    /**
     * Removes the most recent player-placed letter; with an empty stack nothing happens.
     */
    public void undoLastFill() {
        if (filledSlotIndexes.size() > 0) {
            int lastIndex = filledSlotIndexes.get(filledSlotIndexes.size() - 1);
            removeSlot(lastIndex);
        }
    }

    /**
     * Fills the lowest-index empty slot; fixed slots are pre-filled, so they are skipped.
     */
    public void fillNextEmpty(Button letterButton) {
        for (int i = 0; i < filledSlots.length; i++) {
            if (!filledSlots[i]) {
                fillSlot(i, letterButton);
                break;
            }
        }
    }

    /**
     * Every unlocked slot shows a red "?", and the next slot tap reveals that slot via
     * applyLetterChoice.
     */
    public void startLetterSelection(ButtonAction onLetterSelect) {
        selectionListener = onLetterSelect;
        letterSelectionMode = true;
        saveButtonVisibility();
        savedTexts = new CharSequence[answerSlots.length];
        for (int i = 0; i < answerSlots.length; i++) {
            if (!lockedSlots[i]) {
                savedTexts[i] = answerSlots[i].getText();
                markUnknown(answerSlots[i]);
            }
        }
        DataUtils.putBoolean(companyStorage, PrefKey.LETTER_SELECTION_MODE, true);
    }

    public boolean isFull() {
        for (int i = 0; i < filledSlots.length; i++) {
            if (!filledSlots[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds the text in slot order with a space between words and compares it with quizWord.
     * Empty slots add nothing, but isFull is checked before this in checkCompletion.
     */
    public boolean isAnswerCorrect() {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (String word : words) {
            if (index > 0) {
                sb.append(" ");
            }
            int wordIndex = 0;
            while (wordIndex < word.length()) {
                sb.append(answerSlots[index].getText());
                wordIndex++;
                index++;
            }
        }
        UiUtils.log("quizWordModule", "Quiz word check: quizWord: " + quizWord + " entered text: " + sb.toString());
        return quizWord.equals(sb.toString());
    }

    /**
     * Clears every filled unlocked slot, whether right or wrong. Locked letters stay, the undo
     * stack is emptied and the board is saved once.
     */
    public void clearWrongLetters() {
        boolean hasUnlockedSlot = false;
        for (int i = 0; i < filledSlots.length; i++) {
            hasUnlockedSlot = hasUnlockedSlot || (filledSlots[i] && !lockedSlots[i]);
        }
        if (hasUnlockedSlot) {
            for (int i = 0; i < filledSlots.length; i++) {
                if (filledSlots[i] && !lockedSlots[i]) {
                    clearSlot(i, false, false);
                }
            }
            filledSlotIndexes.clear();
            saveLetters();
        }
    }

    public void pruneExtraLetters() {
        // Locked letters are matched first, so they keep their claim on the answer letters before
        // unlocked slots and the pool are checked.
        char[] quizChars = answerChars().clone();
        for (int i = 0; i < filledSlots.length; i++) {
            if (filledSlots[i] && lockedSlots[i]) {
                String text = "" + answerSlots[i].getText();
                if (!consumeLetter(text, quizChars)) {
                    clearSlot(i, true, false);
                }
            }
        }
        for (int i = 0; i < filledSlots.length; i++) {
            if (filledSlots[i] && !lockedSlots[i]) {
                String text = "" + answerSlots[i].getText();
                if (!consumeLetter(text, quizChars)) {
                    clearSlot(i, true, false);
                }
            }
        }
        // Visible pool buttons not needed by the letters still unmatched are hidden. Example:
        // answer "CAT" and pool "ACQTXYZ" leave "ACT" visible.
        List<Button> removeButtons = new ArrayList<>();
        StringBuilder remaining = new StringBuilder();
        for (Button button : poolButtons) {
            boolean isVisible = true;
            if (button.getVisibility() != View.VISIBLE) {
                isVisible = false;
            }
            if (isVisible) {
                String text = "" + button.getText();
                boolean isNeededLetter = consumeLetter(text, quizChars);
                if (!isNeededLetter) {
                    removeButtons.add(button);
                    continue;
                }
            }
            // Hidden buttons, whose letter is in a slot, stay in the saved pool, so a reload
            // rebuilds the same used letters.
            remaining.append(button.getText());
        }
        for (Button button : removeButtons) {
            button.setVisibility(View.INVISIBLE);
        }
        saveLetters();
        DataUtils.putString(companyStorage, PrefKey.GUESSING_LETTERS, remaining.toString());
        // Marks that the extras were removed for this level.
        DataUtils.putBoolean(companyStorage, PrefKey.EXTRA_LETTERS_REMOVED, true);
    }

    /**
     * Reveals a random unlocked slot, saves both letter strings and checks whether the board is
     * now complete.
     */
    public void giveHint() {
        int hintIndex = randomHintIndex();
        autoFillSlot(hintIndex);
        saveLetters();
        saveLockedLetters();
        checkCompletion();
    }

    /**
     * The pool exceeds the answer's letter count until extra letters are pruned.
     */
    public boolean hasExtraLetters() {
        // Hidden buttons still count, since poolButtons keeps every button; the count falls only
        // when a board is built from a pruned stored pool.
        return poolButtons.size() > quizLetters.length();
    }

    /**
     * Pool rows rounded up, with at least one. Example: 16 buttons at 8 per row gives 2, and 17
     * gives 3.
     */
    public int requiredRows() {
        int buttonCount = poolButtons.size();
        int requiredRows = 1;
        while (this.guessLineLength * requiredRows < buttonCount) {
            requiredRows++;
        }
        return requiredRows;
    }

    /**
     * Only letter slots are counted, and an empty slot counts as wrong. At most one wrong letter
     * always passes; otherwise at most 20%, using integer division. Example: 2 of 10 wrong passes,
     * 3 of 10 fails.
     */
    public boolean isMostlyCorrect() {
        char[] quizChars = answerChars();
        int wrongCount = 0;
        int letterCount = 0;
        for (int i = 0; i < answerSlots.length; i++) {
            char ch = quizChars[i];
            if (Character.isLetter(ch)) {
                letterCount++;
                String answerText = "" + quizChars[i];
                String slotText = "" + answerSlots[i].getText();
                if (!answerText.equals(slotText)) {
                    wrongCount++;
                }
            }
        }
        if (wrongCount <= 1) return true;

        return wrongCount * 100 / letterCount <= 20;
    }

    /**
     * Drops references and button backgrounds; the board cannot be used after this.
     * clearBackground skips null entries, which sourceButtons has for unfilled slots.
     */
    public void release() {
        strippedAnswer = null;
        quizWord = null;
        words = null;
        answerContainer = null;
        currentRow = null;
        context = null;
        filledSlots = null;
        lockedSlots = null;
        fixedSlots = null;
        guessContainer = null;
        savedVisibilities = null;
        savedTexts = null;
        wordLengths = null;
        filledSlotIndexes = null;
        completionListener = null;
        companyStorage = null;
        gameConfig = null;
        for (Button answerButton : answerSlots) {
            clearBackground(answerButton);
        }
        answerSlots = null;

        for (Button sourceButton : sourceButtons) {
            clearBackground(sourceButton);
        }
        sourceButtons = null;

        for (Button poolButton : poolButtons) {
            clearBackground(poolButton);
        }
        poolButtons = null;
    }

    /**
     * Answer row count chosen by computeRowCount in the constructor.
     */
    public int getLineCount() {
        return lineCount;
    }
}
