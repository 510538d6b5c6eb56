/*
 * Holds a holiday's name, its bonus hint points and one or more dated occurrences, and after each
 * call to update remembers the nearest occurrence not yet over and how many days away it is.
 * Sorting a list of events only means something once every event has been updated against the same
 * day. Before the first update the date is null, so all events tie and sort as having no date.
 */
package com.solvedor.logopuzzlequiz.logoquiz.model.events;

import com.solvedor.logopuzzlequiz.logoquiz.events.special.EventDate;

/**
 * A holiday that gives bonus hint points on its day. Natural order is by nearness after update,
 * with events that have no date still to come last.
 */
public class SpecialEvent implements Comparable<SpecialEvent> {
    /** Hint points of an event that has no trailing number. */
    private static final int DEFAULT_BONUS_POINTS = 50;

    private final String name;
    private final YearDate[] dates;
    private final int bonusPoints;
    private EventDate date;
    /**
     * Kept from the last update that found a date; when none remains it keeps its older value, so
     * read it only while getDate is not null.
     */
    private int daysUntil;

    public SpecialEvent(String name, int day, int month, int year) {
        this(name, day, month, year, DEFAULT_BONUS_POINTS);
    }

    public SpecialEvent(String name, int day, int month, int year, int bonusPoints) {
        this(name, new YearDate[] {new YearDate(year, month, day)}, bonusPoints);
    }

    public SpecialEvent(String name, YearDate[] dates) {
        this(name, dates, DEFAULT_BONUS_POINTS);
    }

    public SpecialEvent(String name, YearDate[] dates, int bonusPoints) {
        this.name = name;
        this.dates = dates;
        this.bonusPoints = bonusPoints;
    }

    /**
     * Takes the nearest date whose last day is not past. A span under way counts as today, and its
     * date stays the first day, so its claim key keeps one year. No date is left when all are past.
     */
    public void update(EventDate today) {
        date = null;
        for (YearDate yearDate : dates) {
            if (today.daysUntil(yearDate.last) < 0) continue;

            int days = Math.max(0, today.daysUntil(yearDate.first));
            // Strict less-than keeps the earlier array entry when two occurrences are equally
            // near.
            if (date == null || days < daysUntil) {
                date = yearDate.first;
                daysUntil = days;
            }
        }
    }

    @Override
    public int compareTo(SpecialEvent other) {
        if (date == null || other.date == null) {
            // Dateless events go after dated ones and tie with each other: a null date against a
            // dated one gives 1 - 0 = 1.
            return (date == null ? 1 : 0) - (other.date == null ? 1 : 0);
        }
        return Integer.compare(daysUntil, other.daysUntil);
    }

    public String getName() {
        return name;
    }

    /** Null when the event has no date still to come. */
    public EventDate getDate() {
        return date;
    }

    public int getDaysUntil() {
        return daysUntil;
    }

    public int getBonusPoints() {
        return bonusPoints;
    }
}
