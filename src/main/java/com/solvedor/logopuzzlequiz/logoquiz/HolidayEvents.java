/*
 * Builds a shared list of dated special events once, when the class is first loaded, for the rest
 * of the game to read. Fixed-date events are created from a day, a month and the year read at load
 * time, so each one recurs on the same day every year. Events whose date moves get an explicit
 * table of YearDate entries, one per covered year. Multi-day events give a start and an end date
 * in each entry. The list is filled only here, in a fixed order, and any lookup against today's
 * date relies on SpecialEvent to match these entries.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import com.solvedor.logopuzzlequiz.logoquiz.model.events.SpecialEvent;
import com.solvedor.logopuzzlequiz.logoquiz.model.events.YearDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HolidayEvents {

    /**
     * Public, static and mutable, so every caller shares this one list. The static block below
     * fills it completely before any code can read it.
     */
    public static final List<SpecialEvent> events = new ArrayList<>();

    static {
        // Read once at class load. A process that stays alive past the end of December keeps the
        // old year for all fixed-date events.
        int year = Calendar.getInstance().get(Calendar.YEAR);

        // The arguments after the name are day, then month (1-based, so 12 is December), then
        // year. For example, australia below is the 26th of January.
        events.add(new SpecialEvent("new_year", 1, 1, year));

        events.add(new SpecialEvent("australia", 26, 1, year));

        events.add(new SpecialEvent("darwin", 12, 2, year));

        events.add(new SpecialEvent("valentine", 14, 2, year));

        events.add(new SpecialEvent("women", 8, 3, year));

        events.add(new SpecialEvent("patrick", 17, 3, year));

        events.add(new SpecialEvent("fools", 1, 4, year));
        events.add(new SpecialEvent("health", 7, 4, year));
        events.add(new SpecialEvent("earth", 22, 4, year));

        events.add(new SpecialEvent("work", 1, 5, year));
        events.add(new SpecialEvent("nurse", 12, 5, year));
        events.add(new SpecialEvent("no_tobacco", 31, 5, year));

        events.add(new SpecialEvent("blood", 14, 6, year));
        events.add(new SpecialEvent("yoga", 21, 6, year));

        events.add(new SpecialEvent("canada", 1, 7, year));
        events.add(new SpecialEvent("usa_independence", 4, 7, year));
        events.add(new SpecialEvent("france", 14, 7, year));
        events.add(new SpecialEvent("moon", 20, 7, year));

        events.add(new SpecialEvent("youth", 12, 8, year));

        events.add(new SpecialEvent("peace", 21, 9, year));

        events.add(new SpecialEvent("german", 3, 10, year));
        events.add(new SpecialEvent("food", 16, 10, year));
        events.add(new SpecialEvent("united_nations", 24, 10, year));
        events.add(new SpecialEvent("halloween", 31, 10, year));

        events.add(new SpecialEvent("saints", 1, 11, year));

        events.add(new SpecialEvent("human_rights", 10, 12, year));

        // These two pass a fifth integer that the other fixed-date events leave out, and
        // SpecialEvent decides what it does.
        events.add(new SpecialEvent("christmas_eve", 24, 12, year, 150));
        events.add(new SpecialEvent("christmas_day", 25, 12, year, 200));
        events.add(new SpecialEvent("new_years_eve", 31, 12, year));

        // Thanks Giving:

        events.add(new SpecialEvent("thanksgiving", new YearDate[] {
                new YearDate(2016, 11, 24),
                new YearDate(2017, 11, 23),
                new YearDate(2018, 11, 22),
                new YearDate(2019, 11, 28),
                new YearDate(2020, 11, 26),
                new YearDate(2021, 11, 25),
                new YearDate(2022, 11, 24),
                new YearDate(2023, 11, 23),
                new YearDate(2024, 11, 28),
                new YearDate(2025, 11, 27),
        }));

        // Black Friday:

        events.add(new SpecialEvent("black_friday", new YearDate[] {
                new YearDate(2016, 11, 25),
                new YearDate(2017, 11, 24),
                new YearDate(2018, 11, 23),
                new YearDate(2019, 11, 29),
                new YearDate(2020, 11, 27),
                new YearDate(2021, 11, 26),
                new YearDate(2022, 11, 25),
                new YearDate(2023, 11, 24),
                new YearDate(2024, 11, 29),
                new YearDate(2025, 11, 28),
        }));

        // Memorial:

        events.add(new SpecialEvent("memorial", new YearDate[] {
                new YearDate(2017, 5, 29),
                new YearDate(2018, 5, 28),
                new YearDate(2019, 5, 27),
                new YearDate(2020, 5, 25),
                new YearDate(2021, 5, 31),
                new YearDate(2022, 5, 30),
                new YearDate(2023, 5, 29),
                new YearDate(2024, 5, 27),
                new YearDate(2025, 5, 26),
        }));

        // Each YearDate gives year, month, day and a further value of 3 that YearDate uses. The
        // 2024 entry falls in March, so the month is not fixed either.
        events.add(new SpecialEvent("easter", new YearDate[] {
                new YearDate(2017, 4, 16, 3),
                new YearDate(2018, 4, 1, 3),
                new YearDate(2019, 4, 21, 3),
                new YearDate(2020, 4, 12, 3),
                new YearDate(2021, 4, 4, 3),
                new YearDate(2022, 4, 17, 3),
                new YearDate(2023, 4, 9, 3),
                new YearDate(2024, 3, 31, 3),
                new YearDate(2025, 4, 20, 3),
        }, 200));

        // Oktoberfest:

        events.add(new SpecialEvent("oktoberfest", new YearDate[] {
                new YearDate(2016, 9, 17, 2016, 10, 3),
                new YearDate(2017, 9, 16, 2017, 10, 3),
                new YearDate(2018, 9, 22, 2018, 10, 7),
                new YearDate(2019, 9, 21, 2019, 10, 6),
                new YearDate(2020, 9, 19, 2020, 10, 4),
                new YearDate(2021, 9, 18, 2021, 10, 4),
                new YearDate(2022, 9, 17, 2022, 10, 3),
                new YearDate(2023, 9, 16, 2023, 10, 3),
                new YearDate(2024, 9, 21, 2024, 10, 6),
                new YearDate(2025, 9, 20, 2025, 10, 5),
        }));

        // Six-argument YearDate entries hold a start date and an end date, for example 9 to 25
        // February 2018. Only the listed years have an entry.
        events.add(new SpecialEvent("olympic", new YearDate[] {
                new YearDate(2016, 8, 5, 2016, 8, 21),
                new YearDate(2018, 2, 9, 2018, 2, 25),
                new YearDate(2020, 7, 24, 2020, 8, 9),
        }));

        // A single range entry, 14 June to 15 July 2018, so this event has a date for that year
        // only.
        events.add(new SpecialEvent("world_cup", new YearDate[] {
                new YearDate(2018, 6, 14, 2018, 7, 15),
        }));
    }
}
