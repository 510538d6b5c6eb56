/*
 * Tests the free-hints dialog: the beginner bonus, the once-a-day bonus, a holiday event and the
 * mark on the header bulb. Each test seeds PreferenceStore values relative to today and opens a
 * screen. It then opens the dialog through openHints and claims through claim. Finally it checks
 * the header count, the stored preferences and which rows and buttons are still visible.
 * HolidayEvents.events is a shared static list that some tests replace, so a copy is taken before
 * each test and put back after it. Bonus dates are compared as the yyyymmdd integers that key
 * builds.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.solvedor.logopuzzlequiz.logoquiz.activities.ChooseLevelActivity;
import com.solvedor.logopuzzlequiz.logoquiz.activities.LevelActivity;
import com.solvedor.logopuzzlequiz.logoquiz.model.events.SpecialEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The free hints dialog, opened from the header's bulb; dates are relative to the real clock it reads. */
public class HintsDialogTest extends GameTestSupport {
    /**
     * Copy of the static holiday list taken before each test, so a test that clears or replaces
     * HolidayEvents.events cannot leak its events into later tests.
     */
    private final List<SpecialEvent> holidays = new ArrayList<>();
    /**
     * App-wide store, built from the context alone, which holds hint points, bonus dates and bonus
     * flags.
     */
    private PreferenceStore store;

    @Before
    public void keepHolidays() {
        // Must run before the test body, since holiday() and bulbMarkFollowsWhatCanBeClaimed clear
        // the list.
        holidays.addAll(HolidayEvents.events);
        store = new PreferenceStore(app);
    }

    @After
    public void restoreHolidays() {
        // Refills the same list object in place rather than assigning a new one, so anything
        // holding HolidayEvents.events still sees the restored events.
        HolidayEvents.events.clear();
        HolidayEvents.events.addAll(holidays);
    }

    /**
     * Adding to DAY_OF_YEAR rolls over month and year ends, so an offset of 1 on the last day of a
     * year gives the first day of the next year.
     */
    private static Calendar day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, offset);
        return calendar;
    }

    private static int key(Calendar c) {
        // MONTH is zero-based, hence the +1; for example, year Y, month index 2 and day 5 give
        // Y*10000 + 300 + 5, so keys compare in date order.
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private static String weekdayBonus(Calendar c) {
        // Locale.US keeps the weekday name in English whatever the default locale is, e.g. a
        // Monday gives "Monday bonus".
        return new SimpleDateFormat("EEEE", Locale.US).format(c.getTime()) + " bonus";
    }

    private ActivityController<ChooseLevelActivity> chooseLevel() {
        startMain();
        // setup() creates, starts and resumes the level list; idle() then runs the work it posted,
        // so the header and bulb reflect the stored state.
        ActivityController<ChooseLevelActivity> controller = Robolectric.buildActivity(ChooseLevelActivity.class).setup();
        idle();
        return controller;
    }

    private static int bulb(Activity screen) {
        ImageView bulb = screen.findViewById(R.id.globalHeader_bulb);
        // Robolectric's shadow bitmap records the drawable resource it was decoded from, which is
        // how these tests tell the plain bulb from the marked one; the cast assumes the bulb holds
        // a BitmapDrawable.
        return shadowOf(((BitmapDrawable) bulb.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    private static View openHints(Activity screen) {
        // The click goes to the layout around the bulb, not to the bulb image itself.
        screen.findViewById(R.id.globalHeader_bulbLayout).performClick();
        idle();
        // Assumes the click showed a dialog; with none shown, getLatestDialog returns null and
        // this line throws.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps a claim button showing label and lets the "+N" animation and the row's fade end. */
    private static void claim(View dialog, int id, String label) {
        // Visibility and label are checked first, so a hidden or wrongly labelled button fails
        // here instead of being clicked with no effect.
        assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        assertEquals(label, textOf(dialog, id));
        dialog.findViewById(id).performClick();
        // Moves the paused main looper's clock three seconds ahead, running the delayed animation
        // and fade callbacks in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private String header(Activity screen) {
        return textOf(screen.getWindow().getDecorView(), R.id.globalHeader_hintsTextValue);
    }

    @Test
    public void firstStartBeginnerBonusAddsItsHintsToTheHeader() {
        // With fresh preferences the beginner bonus is claimable, so the bulb starts out marked.
        ChooseLevelActivity screen = chooseLevel().get();
        assertEquals(R.drawable.n_bulb_mark, bulb(screen));
        View dialog = openHints(screen);

        claim(dialog, R.id.giveHints__shortlyClaim, "+20");

        // Starting hints of 50 plus the 20 claimed; the header and the stored HINT_POINTS must
        // agree.
        assertEquals("70", header(screen));
        assertEquals(70, DataUtils.getInt(store, PrefKey.HINT_POINTS, 50));
        assertNotEquals(View.VISIBLE, dialog.findViewById(R.id.giveHints__shortlyClaim).getVisibility());
        assertEquals(app.getString(R.string.game__bonus_large), textOf(dialog, R.id.giveHints__shortlyLabel));
        // The countdown to the next bonus is matched as 00:14:xx or 00:15:xx, which allows for
        // seconds passing between the claim and the check.
        assertTrue(textOf(dialog, R.id.giveHints__shortlyUntilText).matches("00:1[45]:\\d\\d"));
    }

    @Test
    public void everydayBonusIsClaimableOncePerCalendarDay() {
        // Yesterday's key makes today's bonus still unclaimed.
        DataUtils.putInt(store, PrefKey.LAST_EVERYDAY_BONUS_DATE, key(day(-1)));
        startMain();
        // Here the dialog is opened from a logo screen rather than from the level list.
        Activity screen = openLogo(1, 0);
        View dialog = openHints(screen);
        assertEquals(weekdayBonus(day(0)), textOf(dialog, R.id.giveHints__everydayLabel));

        claim(dialog, R.id.giveHints__everydayClaim, "+10");

        // The claim stores today's key, and 50 + 10 = 60 hints.
        assertEquals(key(day(0)), DataUtils.getInt(store, PrefKey.LAST_EVERYDAY_BONUS_DATE, -1));
        assertEquals("60", header(screen));
        ShadowDialog.getLatestDialog().dismiss();
        // Reopened after the dismiss, the dialog hides the claim button and names tomorrow's
        // weekday, with a countdown to it.
        dialog = openHints(screen);
        assertEquals(View.GONE, dialog.findViewById(R.id.giveHints__everydayClaim).getVisibility());
        assertEquals(weekdayBonus(day(1)), textOf(dialog, R.id.giveHints__everydayLabel));
        assertTrue(textOf(dialog, R.id.giveHints__everydayUntilText).matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    private static void holiday(Calendar c) {
        HolidayEvents.events.clear();
        // One event dated to the given calendar day and worth 150 hints.
        HolidayEvents.events.add(new SpecialEvent("christmas_eve", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR), 150));
    }

    @Test
    public void holidayShowsItsDateAWeekAheadAndIsClaimableOnItsDay() {
        startMain();
        Calendar weekAhead = day(7);
        holiday(weekAhead);
        // A level screen for level 1, built with the "level" extra.
        Activity screen = Robolectric.buildActivity(LevelActivity.class, new Intent(app, LevelActivity.class).putExtra("level", 1)).setup().get();
        idle();
        View dialog = openHints(screen);
        assertEquals("Christmas Eve", textOf(dialog, R.id.giveHints__eventName));
        // An event a week ahead shows the day of the month, a space and the short month name in
        // the default locale.
        assertEquals(weekAhead.get(Calendar.DAY_OF_MONTH) + " " + new SimpleDateFormat("MMM", Locale.getDefault()).format(weekAhead.getTime()),
                textOf(dialog, R.id.giveHints__eventUntilText));
        assertEquals(View.GONE, dialog.findViewById(R.id.giveHints__eventClaim).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        // The event is moved to today without rebuilding the screen, so reopening the dialog must
        // read HolidayEvents.events again.
        holiday(day(0));
        dialog = openHints(screen);
        claim(dialog, R.id.giveHints__eventClaim, "+150");

        // 50 + 150 = 200.
        assertEquals(200, DataUtils.getInt(store, PrefKey.HINT_POINTS, 50));
        // The default of true means the assertion only passes if the claim actually wrote false
        // under that event's key.
        assertFalse(DataUtils.getBoolean(store, new SpecialEventKey(HolidayEvents.events.get(0)), true));
        assertNotEquals(View.VISIBLE, dialog.findViewById(R.id.giveHints__eventRow).getVisibility());
    }

    @Test
    public void bulbMarkFollowsWhatCanBeClaimed() throws InterruptedException {
        // Marks every bonus as already taken: no beginner hints, a short-interval claim made just
        // now, today's daily claim, this week's Friday key and no holidays, so nothing is
        // claimable and the bulb is plain.
        DataUtils.putBoolean(store, PrefKey.BEGINNER_HINTS, false);
        DataUtils.putLong(store, PrefKey.LAST_SHORTLY_BONUS_TIME, System.currentTimeMillis());
        DataUtils.putInt(store, PrefKey.LAST_EVERYDAY_BONUS_DATE, key(day(0)));
        DataUtils.putInt(store, PrefKey.LAST_WEEKEND_BONUS_DATE, RateUsHintManager.getFridayDateKey(day(0)));
        HolidayEvents.events.clear();
        ActivityController<ChooseLevelActivity> controller = chooseLevel();
        assertEquals(R.drawable.n_bulb, bulb(controller.get()));

        // Moving the last claim 16 minutes back passes the 15-minute wait, and pause and resume
        // make the screen redraw the bulb with its mark.
        DataUtils.putLong(store, PrefKey.LAST_SHORTLY_BONUS_TIME, System.currentTimeMillis() - 16 * 60 * 1000);
        controller.pause().resume();
        idle();
        assertEquals(R.drawable.n_bulb_mark, bulb(controller.get()));

        View dialog = openHints(controller.get());
        // The 5 ms pause puts claimedAfter after the dialog opened, so a stored time at or past it
        // can only have been written by the claim.
        Thread.sleep(5);
        long claimedAfter = System.currentTimeMillis();
        // Once the beginner hints are off, the same row pays 3 instead of 20.
        claim(dialog, R.id.giveHints__shortlyClaim, "+3");
        assertTrue("a claim stores its own time", DataUtils.getLong(store, PrefKey.LAST_SHORTLY_BONUS_TIME, 0) >= claimedAfter);
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // With the bonus claimed again nothing is left, and the mark goes once the dialog is
        // closed.
        assertEquals(R.drawable.n_bulb, bulb(controller.get()));
    }
}
