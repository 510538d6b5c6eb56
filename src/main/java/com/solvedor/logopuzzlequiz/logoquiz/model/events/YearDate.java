/*
 * Stores an occurrence as its first and last EventDate; SpecialEvent.update reads both
 * package-private fields to skip spent occurrences and to count the days to the first.
 */
package com.solvedor.logopuzzlequiz.logoquiz.model.events;

import com.solvedor.logopuzzlequiz.logoquiz.events.special.EventDate;

/**
 * One dated occurrence of an event, months 1-based. The six-number form covers every day from its
 * first to its last date; the other forms are a single day.
 */
public class YearDate {
    final EventDate first;
    final EventDate last;

    public YearDate(int year, int month, int day) {
        // A single day is a span whose first and last dates are equal.
        this(year, month, day, year, month, day);
    }

    // The fourth value (3 on every Easter date) is not used.
    public YearDate(int year, int month, int day, int extra) {
        this(year, month, day);
    }

    public YearDate(int year1, int month1, int day1, int year2, int month2, int day2) {
        first = new EventDate(year1, month1, day1);
        last = new EventDate(year2, month2, day2);
    }
}
