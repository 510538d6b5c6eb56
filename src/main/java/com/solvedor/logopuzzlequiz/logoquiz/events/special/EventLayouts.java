/*
 * Holds view-id tables for the rows of free_hints_alert. Bonus and event code can then address
 * every row through the same index constants instead of separate fields. Each bonus row mixes view
 * ids with its type code, weekday and point value; event rows hold ids only. The helper methods
 * read the private label, image and name slots, so those indexes stay inside this class.
 */
package com.solvedor.logopuzzlequiz.logoquiz.events.special;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvedor.logopuzzlequiz.logoquiz.R;
import com.solvedor.logopuzzlequiz.logoquiz.model.events.SpecialEvent;

import java.util.Calendar;

/**
 * The rows of free_hints_alert. A bonus row holds view ids and, at BONUS_TYPE, BONUS_WEEKDAY and
 * BONUS_POINTS, plain numbers: type codes are 0 weekend, 1 Wednesday, 2 beginner, 4 everyday and
 * 5 shortly (3 is a special event); the weekday is a Calendar.DAY_OF_WEEK, 0 where unused.
 */
public class EventLayouts {
    /**
     * These are positions in a bonus row array. Reordering any array means moving these constants
     * to match.
     */
    public static final int BONUS_ROOT = 0;
    public static final int BONUS_TYPE = 1;
    public static final int BONUS_WEEKDAY = 2;
    public static final int BONUS_UNTIL_TEXT = 3;
    public static final int BONUS_COUNTDOWN_LAYOUT = 4;
    public static final int BONUS_CLAIM_BUTTON = 5;
    public static final int BONUS_ANIM_TEXT = 6;
    public static final int BONUS_ANIM_LAYOUT = 7;
    public static final int BONUS_POINTS = 8;
    /**
     * Read only through findBonusLabel.
     */
    private static final int BONUS_LABEL = 9;

    /**
     * Positions in an EVENT_LAYOUTS row, a scheme separate from the bonus indexes.
     */
    public static final int EVENT_ROOT = 0;
    public static final int EVENT_COUNTDOWN_LAYOUT = 1;
    public static final int EVENT_CLAIM_BUTTON = 2;
    public static final int EVENT_ANIM_TEXT = 3;
    public static final int EVENT_ANIM_LAYOUT = 4;
    public static final int EVENT_UNTIL_TEXT = 5;
    private static final int EVENT_IMAGE = 6;
    private static final int EVENT_NAME = 7;

    /** Shares the shortly row's views, so a claim redraws that row as the 15-minute countdown. */
    public static final int[] BEGINNER_BONUS = {R.id.giveHints__shortlyRow, 2, 0,
            R.id.giveHints__shortlyUntilText, R.id.giveHints__shortlyCountdown, R.id.giveHints__shortlyClaim,
            R.id.giveHints__shortlyAnimText, R.id.giveHints__shortlyAnimLayout, 20, R.id.giveHints__shortlyLabel};

    /**
     * Type 5, no weekday, 3 points.
     */
    public static final int[] SHORTLY_BONUS = {R.id.giveHints__shortlyRow, 5, 0,
            R.id.giveHints__shortlyUntilText, R.id.giveHints__shortlyCountdown, R.id.giveHints__shortlyClaim,
            R.id.giveHints__shortlyAnimText, R.id.giveHints__shortlyAnimLayout, 3, R.id.giveHints__shortlyLabel};

    /**
     * Type 4, no weekday, 10 points, with views of its own.
     */
    public static final int[] EVERYDAY_BONUS = {R.id.giveHints__everydayRow, 4, 0,
            R.id.giveHints__everydayUntilText, R.id.giveHints__everydayCountdown, R.id.giveHints__everydayClaim,
            R.id.giveHints__everydayAnimText, R.id.giveHints__everydayAnimLayout, 10, R.id.giveHints__everydayLabel};

    /**
     * The weekday slot holds Calendar.FRIDAY; worth 25 points.
     */
    public static final int[] WEEKEND_BONUS = {R.id.giveHints__weekendRow, 0, Calendar.FRIDAY,
            R.id.giveHints__weekendUntilText, R.id.giveHints__weekendCountdown, R.id.giveHints__weekendClaim,
            R.id.giveHints__weekendAnimText, R.id.giveHints__weekendAnimLayout, 25, R.id.giveHints__weekendLabel};

    /**
     * Type 1 on Calendar.WEDNESDAY, worth 15 points.
     */
    public static final int[] WEDNESDAY_BONUS = {R.id.giveHints__wednesdayRow, 1, Calendar.WEDNESDAY,
            R.id.giveHints__wednesdayUntilText, R.id.giveHints__wednesdayCountdown, R.id.giveHints__wednesdayClaim,
            R.id.giveHints__wednesdayAnimText, R.id.giveHints__wednesdayAnimLayout, 15, R.id.giveHints__wednesdayLabel};

    /**
     * There is a single event row, so only one event can be laid out at a time. Its columns follow
     * the EVENT_ indexes.
     */
    public static final int[][] EVENT_LAYOUTS = {
            {R.id.giveHints__eventRow, R.id.giveHints__eventCountdown, R.id.giveHints__eventClaim,
                    R.id.giveHints__eventAnimText, R.id.giveHints__eventAnimLayout, R.id.giveHints__eventUntilText,
                    R.id.giveHints__eventImage, R.id.giveHints__eventName},
    };

    /** The row's title label. */
    public static TextView findBonusLabel(int[] row, FrameLayout container) {
        // Works for any bonus row, because each array puts its label id at BONUS_LABEL, the last
        // slot.
        return (TextView)container.findViewById(row[BONUS_LABEL]);
    }

    /** One generic image serves every event. */
    public static void bindEventViews(int[] ids, Activity activity, SpecialEvent event, FrameLayout container) {
        ImageView image = (ImageView)container.findViewById(ids[EVENT_IMAGE]);
        image.setImageResource(R.drawable.event_generic);
    }

    /** The name comes from the string resource "event_" plus the event's name. */
    public static void bindEventText(SpecialEvent event, Activity activity, FrameLayout container, int[] ids) {
        // A missing event_ string makes getIdentifier return 0 and getString throw
        // Resources.NotFoundException. The package is read from the activity, unlike
        // UiUtils.getLevelName, which uses a constant.
        int nameId = activity.getResources().getIdentifier("event_" + event.getName(), "string", activity.getPackageName());
        TextView name = (TextView)container.findViewById(ids[EVENT_NAME]);
        name.setText(activity.getString(nameId));
    }
}
