/*
 * Holds a remaining time in milliseconds, either given directly or measured to a coming local
 * midnight. getText formats it, and callers count down by setting new values.
 */
package com.solvedor.logopuzzlequiz.logoquiz.events.special;

import java.util.Calendar;
import java.util.Locale;

/**
 * Time left until a bonus, shown as HH:MM:SS. Hours go past 24 for a wait of more than a day.
 */
public class CountdownTicker {
    private long remainingMillis;

    public CountdownTicker(long millis) {
        remainingMillis = millis;
    }

    /** Counts from now to the next midnight, plus extraDays whole calendar days. */
    public CountdownTicker(Calendar now, int extraDays) {
        // The calendar is cloned so the caller's own calendar is not moved. At 22:30 with
        // extraDays 1, the end is two midnights later: 91,800,000 ms, shown as 25:30:00.
        Calendar end = (Calendar)now.clone();
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        end.add(Calendar.DAY_OF_YEAR, 1 + extraDays);
        remainingMillis = end.getTimeInMillis() - now.getTimeInMillis();
    }

    /** Whole seconds are rounded up, so the text reads 00:00:00 only when no time is left. */
    public String getText() {
        // Adding 999 before dividing rounds up: 1 ms gives 00:00:01, and any negative value gives
        // 00:00:00.
        long seconds = (Math.max(0, remainingMillis) + 999) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public long getRemainingMillis() {
        return remainingMillis;
    }

    public void setRemainingMillis(long remainingMillis) {
        this.remainingMillis = remainingMillis;
    }
}
