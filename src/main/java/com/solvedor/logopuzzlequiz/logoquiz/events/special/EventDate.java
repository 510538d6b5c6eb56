/*
 * An immutable calendar day, normalized through a UTC Calendar when it is built. daysUntil turns
 * both dates into whole days since the epoch and subtracts them. Month lengths and leap years are
 * therefore left to Calendar.
 */
package com.solvedor.logopuzzlequiz.logoquiz.events.special;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A calendar day with a 1-based month. Days are counted on a UTC calendar, so a daylight saving
 * change never shortens or lengthens one.
 */
public class EventDate {
    private final int year;
    private final int month;
    private final int day;

    public EventDate(Calendar calendar) {
        // Fields are read in the given calendar's own time zone, so this is that zone's local day.
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** A day past the month's end rolls over into the next month, and year. */
    public EventDate(int year, int month, int day) {
        // For example, year 2023, month 12, day 32 is stored as year 2024, month 1, day 1.
        Calendar calendar = utcDay(year, month, day);
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static Calendar utcDay(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear zeroes the time fields, so the value is exactly a UTC midnight and divides evenly
        // into days.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    private long epochDay() {
        return utcDay(year, month, day).getTimeInMillis() / (24 * 60 * 60 * 1000L);
    }

    /** Calendar days from this date to other, negative when other is earlier. */
    public int daysUntil(EventDate other) {
        // From 2024-02-28 to 2024-03-01 this gives 2, because the leap day is counted.
        return (int)(other.epochDay() - epochDay());
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
