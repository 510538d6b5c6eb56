/*
 * Groups logos under a level number with an unlock flag, and derives the solved count and the next
 * unsolved logo from each logo's completed flag every time it is asked.
 */
package com.solvedor.logopuzzlequiz.logoquiz.model.level;

import java.util.ArrayList;
import java.util.List;

/**
 * A level and its logos, in catalog order. Named levels (bonus levels) have negative numbers.
 */
public class Level {
    private int number;
    private boolean unlocked = false;
    private List<LetterSelectionListener> companies = new ArrayList<LetterSelectionListener>();

    public Level(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public boolean isBonus() {
        return number < 0;
    }

    public void addItem(LetterSelectionListener item) {
        companies.add(item);
    }

    public List<LetterSelectionListener> getCompanies() {
        return companies;
    }

    public int getSolvedCount() {
        int count = 0;
        for (LetterSelectionListener company : companies) {
            if (company.isCompleted()) {
                count++;
            }
        }

        return count;
    }

    public boolean isCompleted() {
        // An empty level counts as completed, since 0 solved equals size 0.
        return getSolvedCount() == companies.size();
    }

    public int indexOf(LetterSelectionListener company) {
        return companies.indexOf(company);
    }

    /**
     * The first unsolved company after the given one, wrapping round to the start of the level.
     * Returns null when every company is solved.
     */
    public LetterSelectionListener getNextCompany(LetterSelectionListener company) {
        // An unknown company gives -1, so the scan starts at index 0; the given company itself is
        // checked last, when i equals size. Example with 40 logos and start 39: i = 1 reaches
        // index 0. An empty list skips the loop and returns null.
        int start = companies.indexOf(company);
        for (int i = 1; i <= companies.size(); i++) {
            LetterSelectionListener next = companies.get((start + i) % companies.size());
            if (!next.isCompleted()) {
                return next;
            }
        }

        return null;
    }
}
