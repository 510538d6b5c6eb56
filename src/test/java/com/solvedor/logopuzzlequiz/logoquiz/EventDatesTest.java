/*
 * Checks EventDate day counts and month rollover, how SpecialEvent.update picks and dates
 * occurrences, the natural order of events, and which days RateUsHintManager treats as a claimable
 * weekend against the Friday key stored under LAST_WEEKEND_BONUS_DATE.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvedor.logopuzzlequiz.logoquiz.events.special.EventDate;
import com.solvedor.logopuzzlequiz.logoquiz.model.events.SpecialEvent;
import com.solvedor.logopuzzlequiz.logoquiz.model.events.YearDate;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

/** The date rules behind the free hints: day counts, holiday dates and weekend keys. */
public class EventDatesTest extends GameTestSupport {

    @Test
    public void daysUntilCountsCalendarDaysAcrossMonthAndYearEnds() {
        assertEquals(1, new EventDate(2025, 12, 31).daysUntil(new EventDate(2026, 1, 1)));
        // 2024 is a leap year, so February 29 lies between the two dates and the count is 2.
        assertEquals(2, new EventDate(2024, 2, 28).daysUntil(new EventDate(2024, 3, 1)));
        // Counting back to an earlier date gives a negative number.
        assertEquals(-7, new EventDate(2026, 1, 3).daysUntil(new EventDate(2025, 12, 27)));
        // The day after a stored everyday key is built as day + 1 and rolls into the next month.
        assertEquals("2026-01-01", new EventDate(2025, 12, 32).toString());
    }

    @Test
    public void christmasEveIsClaimableOnItsDayAndDatedAWeekBefore() {
        // The holiday list must hold a Christmas Eve on this year's date for these checks to pass;
        // if no event has that name, eve stays null and update throws.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        SpecialEvent eve = null;
        for (SpecialEvent event : HolidayEvents.events) {
            if (event.getName().equals("christmas_eve")) eve = event;
        }
        eve.update(new EventDate(year, 12, 24));
        assertEquals(0, eve.getDaysUntil());
        // 150 rather than the default 50, so this event is built with its own bonus.
        assertEquals(150, eve.getBonusPoints());

        eve.update(new EventDate(year, 12, 17));
        assertEquals(7, eve.getDaysUntil());
        assertEquals(year + "-12-24", eve.getDate().toString());

        eve.update(new EventDate(year, 12, 25));
        // Once its day is over no occurrence is left, so getDate is null.
        assertNull(eve.getDate());
    }

    @Test
    public void spanEventCountsAsTodayWhileUnderWayAndKeepsItsFirstYear() {
        // No bonus is given, so this event gets the default 50 points.
        SpecialEvent span = new SpecialEvent("olympic", new YearDate[] {
                new YearDate(2025, 12, 28, 2026, 1, 3),
                new YearDate(2026, 12, 27, 2027, 1, 2),
        });
        span.update(new EventDate(2025, 12, 20));
        // From December 20 to the first day, December 28, is 8 days.
        assertEquals(8, span.getDaysUntil());

        span.update(new EventDate(2026, 1, 2));
        // Mid-span the first day is 5 days back, which update raises to 0.
        assertEquals(0, span.getDaysUntil());
        assertEquals("2025-12-28", span.getDate().toString());

        span.update(new EventDate(2026, 1, 4));
        // January 4 is past the first span's last day, so the second span is chosen.
        assertEquals("2026-12-27", span.getDate().toString());

        span.update(new EventDate(2027, 1, 3));
        assertNull(span.getDate());
    }

    @Test
    public void eventsSortNearestFirstAndPastOnesLast() {
        SpecialEvent past = new SpecialEvent("thanksgiving", new YearDate[] {new YearDate(2025, 11, 27)});
        SpecialEvent newYearsEve = new SpecialEvent("new_years_eve", 31, 12, 2025);
        SpecialEvent christmasDay = new SpecialEvent("christmas_day", 25, 12, 2025, 200);
        SpecialEvent christmasEve = new SpecialEvent("christmas_eve", 24, 12, 2025, 150);
        List<SpecialEvent> events = new ArrayList<>(Arrays.asList(past, newYearsEve, christmasDay, christmasEve));
        for (SpecialEvent event : events) {
            // Against December 20: Christmas Eve is 4 days away, Christmas Day 5, New Year's Eve
            // 11, and Thanksgiving is over, so it has no date and sorts last.
            event.update(new EventDate(2025, 12, 20));
        }
        Collections.sort(events);
        assertEquals(Arrays.asList(christmasEve, christmasDay, newYearsEve, past), events);
    }

    @Test
    public void weekendBonusIsClaimableFridayToSundayOncePerWeekend() {
        PreferenceStore store = new PreferenceStore(app);
        // Calendar months here are 0-based constants; 25 December 2025 is a Thursday and the 26th
        // a Friday.
        assertFalse(RateUsHintManager.isEligibleForWeekendBonus(store, new GregorianCalendar(2025, Calendar.DECEMBER, 25)));
        assertTrue(RateUsHintManager.isEligibleForWeekendBonus(store, new GregorianCalendar(2025, Calendar.DECEMBER, 26)));

        // Claimed on Saturday: the key is that weekend's Friday, as the dialog stores it.
        Calendar saturday = new GregorianCalendar(2025, Calendar.DECEMBER, 27);
        DataUtils.putInt(store, PrefKey.LAST_WEEKEND_BONUS_DATE, RateUsHintManager.getFridayDateKey(saturday));
        assertFalse(RateUsHintManager.isEligibleForWeekendBonus(store, new GregorianCalendar(2025, Calendar.DECEMBER, 26)));
        assertFalse(RateUsHintManager.isEligibleForWeekendBonus(store, new GregorianCalendar(2025, Calendar.DECEMBER, 28)));
        assertFalse(RateUsHintManager.isEligibleForWeekendBonus(store, new GregorianCalendar(2026, Calendar.JANUARY, 1)));
        // January 2 begins a new weekend whose Friday key differs from the stored one.
        assertTrue(RateUsHintManager.isEligibleForWeekendBonus(store, new GregorianCalendar(2026, Calendar.JANUARY, 2)));
    }
}
