/*
 * Builds and runs the free-hints dialog: one row per recurring bonus, plus at most one upcoming
 * holiday event, each either showing a claim button or counting down to its next slot. The
 * constructor decides each row's state from the stored last-claim values and `now`, then builds
 * the event row and binds the reward-video area. A claim adds hint points, stores the claim time
 * under that bonus's key, animates the bonus and fades the row, then redraws that row as waiting.
 * Timers started for the rows are kept in `timers` and cancelled when the dialog is dismissed. The
 * static checks also let callers ask whether any hint is claimable without opening the dialog.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvedor.logopuzzlequiz.logoquiz.activities.GameScreenProvider;
import com.solvedor.logopuzzlequiz.logoquiz.ads.RewardVideoAd;
import com.solvedor.logopuzzlequiz.logoquiz.events.special.CountdownTicker;
import com.solvedor.logopuzzlequiz.logoquiz.events.special.EventDate;
import com.solvedor.logopuzzlequiz.logoquiz.events.special.EventLayouts;
import com.solvedor.logopuzzlequiz.logoquiz.model.events.SpecialEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class HintsDialog {

    /**
     * Holds the inflated dialog layout; every row, button and label is looked up inside it by id.
     */
    private FrameLayout container;
    private Dialog dialog;

    /**
     * Taken when the dialog is built and again at each claim, so a claim stores the time it is
     * made. Due checks, countdowns and claim keys use it.
     */
    private Calendar now = Calendar.getInstance();
    /**
     * Static and reset by each constructor to the activity's locale; it formats the short month
     * name shown for events more than two days away.
     */
    private static SimpleDateFormat monthFormat;
    private Activity activity;
    private RateUsHintManager rateUsManager;
    private PreferenceStore profile;
    /**
     * Set by the first claim; together with `rateUsListenerSet` it decides whether the cancel
     * listener still needs installing.
     */
    private boolean claimed = false;
    private boolean rateUsListenerSet = false;
    /**
     * The countdowns started for the rows; dismissing the dialog cancels them.
     */
    private List<CountDownTimer> timers = new ArrayList<CountDownTimer>();

    private static String logTag = "hintsDialog";

    /**
     * All setup happens here, so `show()` only needs to display the dialog. The activity must
     * implement GameScreenProvider, because the rate-us manager is taken from it.
     */
    public HintsDialog(Activity activity) {
        UiUtils.log(logTag, "Starting hints dialog...");

        this.activity = activity;
        if (!(this.activity instanceof GameScreenProvider)) throw new IllegalArgumentException("This is not a rateHandling actiivity");
        rateUsManager = ((GameScreenProvider)this.activity).getRateUsHintManager();

        container = new FrameLayout(this.activity);
        profile = new PreferenceStore(this.activity);

        // The dialog is created around `container`, so the header and row views below can be found
        // only after this call.
        dialog = UiUtils.createDialog(null, this.activity, R.layout.free_hints_alert, null, container);
        TextView headerText = (TextView)container.findViewById(R.id.giveHints__header);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.alert_title));

        TextView weekendsText = (TextView)container.findViewById(R.id.giveHints__weekendsText);
        weekendsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.alert_content_larger));

        // Must run before the rows are set up, because `startCountdown` formats the month with it
        // when a row is more than two days away.
        monthFormat = new SimpleDateFormat("MMM", this.activity.getResources().getConfiguration().locale);

        // The beginner row replaces the fifteen-minute row while beginner hints are enabled, and
        // it is always shown as claimable.
        boolean isShowingBeginnerHints = RateUsHintManager.isBeginnerHintsEnabled(profile);
        if (isShowingBeginnerHints) {
            updateEventText(EventLayouts.BEGINNER_BONUS, true);
        }
        else {
            boolean shortlyDue = isShortlyBonusDue(now, profile);
            updateEventText(EventLayouts.SHORTLY_BONUS, shortlyDue);
        }

        // Each bonus row is shown as claimable when its due check passes; otherwise it is hidden
        // behind a countdown to its next slot.
        boolean everydayDue = isEverydayBonusDue(now, profile);
        updateEventText(EventLayouts.EVERYDAY_BONUS, everydayDue);

        boolean weekendBonusDue = RateUsHintManager.isEligibleForWeekendBonus(profile, now);
        updateEventText(EventLayouts.WEEKEND_BONUS, weekendBonusDue);

        // Adds the holiday event row after the fixed bonus rows.
        showAvailableEvents();

        // On dismiss, hints are checked again so the bulb can go idle, the rows' countdowns stop,
        // and the ad view bound below is released.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialogInterface) {
                finishHintsSession(HintsDialog.this.activity, HintsDialog.this.profile);
                GameState.getInstance().resetHints(HintsDialog.this.activity);

                for (CountDownTimer timer : timers) {
                    timer.cancel();
                }

                RewardVideoAd rewardVideoAd = RewardVideoAd.getInstance(HintsDialog.this.activity);
                rewardVideoAd.clearLayout();
            }
        });

        // The video is loaded before its view is bound into the events layout; the dismiss
        // listener above clears that layout again.
        RewardVideoAd rewardVideoAd = RewardVideoAd.getInstance(HintsDialog.this.activity);
        rewardVideoAd.loadVideo();
        LinearLayout bindLayout = (LinearLayout) container.findViewById(R.id.giveHints__eventsLayout);
        rewardVideoAd.bindLayout(bindLayout, HintsDialog.this.activity, "freeHintHeader");

        TextView calories_app_name = (TextView)container.findViewById(R.id.calories__app_nameText);
        calories_app_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.calories_app_name));

        TextView calories_dev_name = (TextView)container.findViewById(R.id.calories__dev_nameText);
        calories_dev_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.calories_dev_name));

        View promoLayout = container.findViewById(R.id.calories__promoLayout);
        promoLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                // Tapping the promo area opens the store page for the package id given here.
                RateUsHintManager.openStoreListing("lemmingsatwork.calories", HintsDialog.this.activity);
            }
        });

        // Show new badge for different languages
        final ImageView newIcon = (ImageView)container.findViewById(R.id.calories__newIcon);
        // Only the listed languages get a localized badge. For other languages, or when no
        // language is returned, the badge keeps the drawable the layout already has.
        final String iconLang = UiUtils.getLanguage(this.activity);
        if (iconLang != null) {
            boolean iconFound = newIcon != null;

            // The badge is decoded at the view's layout size, so the bitmap matches the space the
            // layout reserves.
            ViewGroup.LayoutParams lp = newIcon.getLayoutParams();
            String debugMsg = iconLang + " size: " + lp.width + "x" + lp.height + " iconFound: " + iconFound;
            UiUtils.log("iconLang", debugMsg);
            if (iconLang.equals("de")) {
                newIcon.setImageDrawable(ImageLoader.decodeScaledDrawable(this.activity.getResources(), R.drawable.badge_new_de, lp.width, lp.height));
            }
            else if (iconLang.equals("es")) {
                newIcon.setImageDrawable(ImageLoader.decodeScaledDrawable(this.activity.getResources(), R.drawable.badge_new_es, lp.width, lp.height));
            }
            else if (iconLang.equals("fr")) {
                newIcon.setImageDrawable(ImageLoader.decodeScaledDrawable(this.activity.getResources(), R.drawable.badge_new_fr, lp.width, lp.height));
            }
            else if (iconLang.equals("it")) {
                newIcon.setImageDrawable(ImageLoader.decodeScaledDrawable(this.activity.getResources(), R.drawable.badge_new_it, lp.width, lp.height));
            }
            else if (iconLang.equals("pl")) {
                newIcon.setImageDrawable(ImageLoader.decodeScaledDrawable(this.activity.getResources(), R.drawable.badge_new_pl, lp.width, lp.height));
            }
            else if (iconLang.equals("pt")) {
                newIcon.setImageDrawable(ImageLoader.decodeScaledDrawable(this.activity.getResources(), R.drawable.badge_new_pt, lp.width, lp.height));
            }
        }

        UiUtils.log(logTag, "HintsDialog started.");
    }


    /** Calculates number of days starting from tomorrow until its `weekday`.
     *
     * @param weekday Java week day number
     * @return Number of days until the next occurrence of this weekday
     */
    private int daysUntilWeekday(int weekday, Calendar future) {
        // Counts days after the date in `future`, so when today is already the target weekday the
        // result is 7, not 0. For example, from Thursday to Saturday it counts Friday (1) and then
        // Saturday (2). `future` is left on the target day, and `scheduleEvent` relies on that to
        // build the date it shows.
        int days = 0;
        do {
            days += 1;
            future.add(Calendar.DAY_OF_WEEK, 1);
        } while (future.get(Calendar.DAY_OF_WEEK) != weekday);

        return days;
    }

    /**
     * Updates every holiday event against today, then sorts the shared static list in place by
     * SpecialEvent's own ordering. It returns that same list, so callers see and share one
     * ordering.
     */
    private static List<SpecialEvent> loadSortedEvents(Calendar aNow) {
        EventDate today = new EventDate(aNow);

        for (SpecialEvent event : HolidayEvents.events) {
            event.update(today);
        }
        Collections.sort(HolidayEvents.events);

        return  HolidayEvents.events;
    }

    /**
     * Called only from a claim button's click handler. `hintEventType` selects which last-claim
     * key is written and which row is redrawn afterwards; `hintsEventKey` is used only for holiday
     * events (type 3).
     */
    private void claimHintReward(int bonusHintPoints, int hintEventType, SpecialEventKey hintsEventKey, View eventHintsView, Button claimButton, int animTextId, int animLayoutId) {
        claimed = true;
        // `now` is refreshed first, so every stored key and the row's next countdown are based on
        // the moment of the claim, not on when the dialog opened.
        now = Calendar.getInstance();

        // A profile that has never stored points is treated as holding 50 before the bonus is
        // added.
        int currHintsPoints = DataUtils.getInt(profile, PrefKey.HINT_POINTS, 50);
        DataUtils.putInt(profile, PrefKey.HINT_POINTS, currHintsPoints + bonusHintPoints);

        boolean shouldRedrawEvents = false;
        int[] relatedEventLayout = null;

        // Stores the date key of the latest Wednesday on or before today, so a claim on any later
        // day of that week counts for the same Wednesday.
        if (hintEventType == 1) {
            Calendar cal = (Calendar)now.clone();
            int wednesdayDateKey = wednesdayBonusDate(cal);
            DataUtils.putInt(profile, PrefKey.LAST_WEDNESDAY_BONUS_DATE, wednesdayDateKey);
            relatedEventLayout = EventLayouts.WEDNESDAY_BONUS;
        }
        else if (hintEventType == 0) {
            Calendar cal = (Calendar)now.clone();
            int weekendDateKey = RateUsHintManager.getFridayDateKey(cal);
            DataUtils.putInt(profile, PrefKey.LAST_WEEKEND_BONUS_DATE, weekendDateKey);
            relatedEventLayout = EventLayouts.WEEKEND_BONUS;
        }
        else if (hintEventType == 4) {
            int everydayDateKey = dateKey(now);
            DataUtils.putInt(profile, PrefKey.LAST_EVERYDAY_BONUS_DATE, everydayDateKey);
            relatedEventLayout = EventLayouts.EVERYDAY_BONUS;
        }
        else if (hintEventType == 3) {
            // Writing false under the event's key makes `isEventAvailable` reject this event from
            // now on, so the event list is redrawn instead of a single bonus row.
            DataUtils.putBoolean(profile, hintsEventKey, false);

            shouldRedrawEvents = true;
        }
        else if (hintEventType == 2) {
            // First round only
            DataUtils.putBoolean(profile, PrefKey.BEGINNER_HINTS, false);
            // The first claim also turns beginner hints off, so later dialogs show the
            // fifteen-minute row in its place. Types 2 and 5 both restart the fifteen-minute wait
            // from this moment.
            DataUtils.putLong(profile, PrefKey.LAST_SHORTLY_BONUS_TIME, now.getTimeInMillis());

            relatedEventLayout = EventLayouts.SHORTLY_BONUS;
        }
        else if (hintEventType == 5) {
            // Successive rounds
            DataUtils.putLong(profile, PrefKey.LAST_SHORTLY_BONUS_TIME, now.getTimeInMillis());

            relatedEventLayout = EventLayouts.SHORTLY_BONUS;
        }

        // The bonus animation starts at the same time as the fade below; neither waits for the
        // other.
        BonusAnimator bonusAnimator = new BonusAnimator(animTextId, animLayoutId, container, activity);
        bonusAnimator.showBonus(bonusHintPoints, claimButton, container);


        // After the fade the row is either redrawn as waiting for its next slot, or the event list
        // is rebuilt, depending on the claim type.
        fadeOutThen(eventHintsView, relatedEventLayout, shouldRedrawEvents);

        // Show dismiss event
        {
            // The count of completed items is captured here and used later, when the dialog is
            // cancelled.
            final int completed = GameState.getInstance().countCompletedItems();
            // needsRateUsListener is true only after a claim and before this listener is set.
            // Setting rateUsListenerSet here makes sure the rate-us listener is installed at most
            // once per dialog.
            if (needsRateUsListener() && rateUsManager.shouldShowRateUs(completed)) {
                // The cancel listener runs only when the dialog is cancelled (for example by back
                // or an outside tap), not when it is closed in code. It shows the rate-us popup
                // and then repeats the end-of-session hint check.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface aDialogInterface) {
                        rateUsManager.showHintPopup(completed);
                        finishHintsSession(activity, profile);
                        GameState.getInstance().resetHints(activity);
                    }
                });

                rateUsListenerSet = true;
            }
        }
    }


    /**
     * Sets a row to waiting: its claim button is hidden, and either a live countdown or a
     * day-and-month label is shown. When a countdown finishes, the same row is turned into a claim
     * button through `setupClaimButton`.
     */
    private void startCountdown(int days, final TextView untilText, final LinearLayout layout, final EventDate eventDate, final int claimButtonId, final int eventType, final SpecialEventKey key, final View eventHintsView, final int animTextId, final int animLayoutId, final int bonusHintPoints) {
            container.findViewById(claimButtonId).setVisibility(View.GONE);
            // Set countdown timer
            if (untilText != null) {
                untilText.setVisibility(View.VISIBLE);
                UiUtils.log("SpecialEvent", "UntilText: visible");
            }
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
            }

            // At most 2 days to special event so can start countdown, otherwise show the
            // day and the month only
            if (days <= 2) {
                // Only rows two or fewer days away get a ticking timer. The ticker holds the
                // remaining time and formats the text for each tick.
                final CountdownTicker ticker;

                if (eventType == 5) {
                    long lastTime = DataUtils.getLong(profile, PrefKey.LAST_SHORTLY_BONUS_TIME, -1L);
                    // For type 5 the wait is measured from the last claim plus 15 minutes. For
                    // example, a claim made 10 minutes ago leaves 300000 ms; an overdue value is
                    // clamped up to one second so the timer still fires, and anything longer than
                    // two days is clamped down to 172800000 ms.
                    long timeUntilNextBonus = (lastTime + 15 * 60 * 1000) - now.getTimeInMillis();

                    if (timeUntilNextBonus <= 0) {
                        ticker = new CountdownTicker(1 * 1000);
                    }
                    else if (timeUntilNextBonus > 2*24*60*60*1000) {
                        ticker = new CountdownTicker(172800000);
                    }
                    else {
                        ticker = new CountdownTicker(timeUntilNextBonus);
                    }
                }
                else {
                    // Other types hand the ticker the current time, with 1 when two days remain
                    // and 0 otherwise.
                    ticker = new CountdownTicker(now, days == 2 ? 1 : 0);
                }
                untilText.setText(ticker.getText());

                // Ticks once a second; each timer is kept in `timers` so dismissing the dialog can
                // cancel it.
                timers.add(new CountDownTimer(ticker.getRemainingMillis(), 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        ticker.setRemainingMillis(millisUntilFinished);
                        untilText.setText(ticker.getText());
                    }

                    @Override
                    public void onFinish() {
                        setupClaimButton(layout, claimButtonId, eventType, key, eventHintsView, animTextId, animLayoutId, bonusHintPoints);
                    }
                }.start());
            }
            else {
                // Farther rows show only the event's day and short month name, with no timer.
                Calendar dateMonth = (Calendar)now.clone();
                // Day 1 first, so a 31st does not roll a shorter month over into the next one.
                dateMonth.set(Calendar.DAY_OF_MONTH, 1);
                // EventDate months run 1–12 while Calendar months are zero-based, hence the −1.
                dateMonth.set(Calendar.MONTH, eventDate.getMonth() - 1);
                String monthStr = monthFormat.format(dateMonth.getTime());
                untilText.setText(eventDate.getDay() + " " + monthStr);
            }

            // The text size is applied in both branches, after the text has been set.
            untilText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.giveHints_untilText));
    }


    /**
     * Fades `view` from full to 10% opacity over one second, then hides it. It then either
     * rebuilds the event rows or sets the given bonus row back to waiting.
     */
    private void fadeOutThen(final View view, final int[] relatedEventLayout, final boolean shouldRedrawEvents) {
        final AlphaAnimation anim = new AlphaAnimation(1.0f, 0.1f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the row's space in the layout, so the rows below do not jump
                // while the row is redrawn.
                view.setVisibility(View.INVISIBLE);

                if (shouldRedrawEvents) {
                    showAvailableEvents();
                }
                else if (relatedEventLayout != null) {
                    // Passing false sends the row through `hideAndSchedule`, which starts the
                    // countdown to its next slot based on the refreshed `now`.
                    updateEventText(relatedEventLayout, false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        anim.setDuration(1000);
        view.startAnimation(anim);
    }

    /**
     * Turns a row into a claim button showing "+points". `layout` may be null for rows without a
     * countdown area.
     */
    private void setupClaimButton(final LinearLayout layout, final int claimButtonId, final int eventType, final SpecialEventKey key, final View eventHintsView, final int animTextId, final int animLayoutId, final int bonusHintPoints) {
        // Timer finished, enable claim button
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }


        // The button is looked up by id each time, so the same view is reused when a row goes from
        // countdown to claimable.
        final Button claimButton = (Button)container.findViewById(claimButtonId);
        claimButton.setVisibility(View.VISIBLE);
        ImageLoader.applyButtonBackground(activity.getResources(), R.drawable.give_hints_button_blue, claimButton);
        claimButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.giveHints_untilText));

        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                claimHintReward(bonusHintPoints, eventType, key, eventHintsView, claimButton, animTextId, animLayoutId);
                // The button is hidden after the claim, so a second tap cannot add the bonus
                // twice.
                claimButton.setVisibility(View.INVISIBLE);
            }
        });
        claimButton.setText("+" + bonusHintPoints);
    }

    /**
     * Shows one holiday event in the given slot: it is claimable when it falls on today, and
     * otherwise counts down to its date. Both paths use type 3, which makes a claim disable the
     * event and rebuild the list.
     */
    private void showEvent(SpecialEvent event, int[] layoutIds) {
        UiUtils.log("SpecialEvent", "Hnadling: " + event.getName() + " Layout: " + layoutIds[EventLayouts.EVENT_ROOT]);

        // Show layout
        final View eventHintsView = container.findViewById(layoutIds[EventLayouts.EVENT_ROOT]);
        eventHintsView.setVisibility(View.VISIBLE);

        EventLayouts.bindEventViews(layoutIds, activity, event, container);

        // Update event text and/or logo
        EventLayouts.bindEventText(event, activity, container, layoutIds);

        final LinearLayout layout = (LinearLayout)container.findViewById(layoutIds[EventLayouts.EVENT_COUNTDOWN_LAYOUT]);

        // Check if available now and update ui
        final int days = event.getDaysUntil();
        // Zero days means the event is today, so the claim button is shown right away instead of a
        // countdown.
        if (days == 0) {
            UiUtils.log("SpecialEvent", "CLAIM: " + event.getName());
            setupClaimButton(layout, layoutIds[EventLayouts.EVENT_CLAIM_BUTTON], 3, new SpecialEventKey(event), eventHintsView, layoutIds[EventLayouts.EVENT_ANIM_TEXT], layoutIds[EventLayouts.EVENT_ANIM_LAYOUT], event.getBonusPoints());
        }
        else {
            UiUtils.log("SpecialEvent", "COUNTDOWN: " + event.getName());
            final TextView untilText = (TextView)container.findViewById(layoutIds[EventLayouts.EVENT_UNTIL_TEXT]);
            startCountdown(days, untilText, layout, event.getDate(), layoutIds[EventLayouts.EVENT_CLAIM_BUTTON], 3, new SpecialEventKey(event), eventHintsView, layoutIds[EventLayouts.EVENT_ANIM_TEXT], layoutIds[EventLayouts.EVENT_ANIM_LAYOUT], event.getBonusPoints());
        }
    }


    /**
     * Reads the claim button, countdown and animation ids plus the type and points from the bonus
     * layout array. A countdown id of 0 or less means the row has no countdown area, and null is
     * passed on.
     */
    private void showClaimed(final int[] relatedEventLayout) {
        final int countdownLayoutId = relatedEventLayout[EventLayouts.BONUS_COUNTDOWN_LAYOUT];
        final LinearLayout layout = countdownLayoutId > 0 ? (LinearLayout)container.findViewById(countdownLayoutId) : null;

        final View eventHintsView = container.findViewById(relatedEventLayout[EventLayouts.BONUS_ROOT]);
        setupClaimButton(layout, relatedEventLayout[EventLayouts.BONUS_CLAIM_BUTTON], relatedEventLayout[EventLayouts.BONUS_TYPE], null, eventHintsView, relatedEventLayout[EventLayouts.BONUS_ANIM_TEXT], relatedEventLayout[EventLayouts.BONUS_ANIM_LAYOUT], relatedEventLayout[EventLayouts.BONUS_POINTS]);
    }


    /** Sets an event to either claimable or waiting
     *
     * @param relatedEventLayout The event that requires an action
     */
    private void updateEventText(final int[] relatedEventLayout, boolean claimReady) {
        // Stays −1 on the claimable path; only the waiting path replaces it with the scheduled
        // number of days.
        int daysUntilEvent = -1;

        if (claimReady) {
            UiUtils.log("HintsDialog", "Action: " + relatedEventLayout[EventLayouts.BONUS_TYPE] + " CLAIM");
            showClaimed(relatedEventLayout);
        }
        else {
            UiUtils.log("HintsDialog", "Action: " + relatedEventLayout[EventLayouts.BONUS_TYPE] + " TIME TO EVENT");
            daysUntilEvent = hideAndSchedule(relatedEventLayout);
        }


        // The row root is made visible in both cases, so a row hidden by an earlier fade reappears
        // here.
        final View eventHintsView = container.findViewById(relatedEventLayout[EventLayouts.BONUS_ROOT]);
        eventHintsView.setVisibility(View.VISIBLE);

        final TextView labelText = EventLayouts.findBonusLabel(relatedEventLayout, container);

        // The type-4 label names a weekday. When claimable, it names today. When waiting, it names
        // the weekday of now plus `daysUntilEvent`: for example, three days from Monday steps two
        // days to Wednesday, and the switch then maps that to Thursday.
        if (relatedEventLayout[EventLayouts.BONUS_TYPE] == 4) {
            final int currentWeekday = now.get(Calendar.DAY_OF_WEEK);
            int todayField = currentWeekday;
            if (daysUntilEvent > 1) {
                Calendar cal = (Calendar)now.clone();
                cal.add(Calendar.DAY_OF_YEAR, daysUntilEvent-1);
                todayField = cal.get(Calendar.DAY_OF_WEEK);
            }
            // The initial value is kept only for Monday when the row is not claimable, so the
            // label then names Tuesday.
            int resId = R.string.free_hints_tuesday;
            switch (todayField) {
                case Calendar.MONDAY: {
                    if (claimReady) {
                        resId = R.string.free_hints_monday;
                    }
                    break;
                }
                case Calendar.TUESDAY: {
                    if (!claimReady) {
                        resId = R.string.free_hints_wednesday;
                    }
                    else {
                        resId = R.string.free_hints_tuesday;
                    }
                    break;
                }
                case Calendar.WEDNESDAY: {
                    if (claimReady) {
                        resId = R.string.free_hints_wednesday;
                    }
                    else {
                        resId = R.string.free_hints_thursday;
                    }
                    break;
                }
                case Calendar.THURSDAY: {
                    if (claimReady) {
                        resId = R.string.free_hints_thursday;
                    }
                    else {
                        resId = R.string.free_hints_friday;
                    }
                    break;
                }
                case Calendar.FRIDAY: {
                    if (claimReady) {
                        resId = R.string.free_hints_friday;
                    }
                    else {
                        resId = R.string.free_hints_saturday;
                    }
                    break;
                }
                case Calendar.SATURDAY: {
                    if (claimReady) {
                        resId = R.string.free_hints_saturday;
                    }
                    else {
                        resId = R.string.free_hints_sunday;
                    }
                    break;
                }
                // The default case covers Sunday, the only day the switch does not list.
                default: {
                    if (claimReady) {
                        resId = R.string.free_hints_sunday;
                    }
                    else {
                        resId = R.string.free_hints_monday;
                    }
                    break;
                }
            }

            labelText.setText(activity.getString(resId));
        }
        else if (relatedEventLayout[EventLayouts.BONUS_TYPE] == 5) {
            labelText.setText(activity.getString(R.string.game__bonus_large));
        }
    }


    /** Checks if an event can be requested, either hints are still available for it
     *  or it has not yet been claimed.
     */
    private static boolean isEventAvailable(SpecialEvent event, PreferenceStore hintsPreferences) {
        // An event is offered only if it has a date, is at most 30 days away, and has not been
        // switched off. Its stored flag defaults to true, so events that were never claimed pass.
        boolean showEvent = (event.getDate() != null &&
                event.getDaysUntil() <= 30);
        if (showEvent) {
            showEvent = DataUtils.getBoolean(hintsPreferences, new SpecialEventKey(event), true);
        }
        return showEvent;
    }


    /** Dry-runs the logic that is also used to determine which hints can be currently claimed.
     *
     * @return True if activity once clicked, provides some kind of hints to the player
     */
    public static boolean hasHintsAvailable(PreferenceStore hintsPreferences) {

        // The checks run in the same order as in the constructor and stop at the first due bonus.
        // Beginner hints alone are enough.
        boolean isShowingBeginnerHints = RateUsHintManager.isBeginnerHintsEnabled(hintsPreferences);
        if (isShowingBeginnerHints) return true;

        Calendar now = Calendar.getInstance();

        boolean isShortlyBonusShown = isShortlyBonusDue(now, hintsPreferences);
        if (isShortlyBonusShown) return true;


        boolean isEverydayBonusShown = isEverydayBonusDue(now, hintsPreferences);
        if (isEverydayBonusShown) return true;


        boolean isWeekendBonusShown = RateUsHintManager.isEligibleForWeekendBonus(hintsPreferences, now);
        if (isWeekendBonusShown) return true;


        // Only the first event in sort order is checked, which matches the single event row the
        // dialog shows. That event counts only when it falls on today.
        final int CHECK_ADDITIONAL_HINT_EVENTS = 1;
        List<SpecialEvent> events = loadSortedEvents(now);
        Collections.sort(events);
        for (int i = 0; i < events.size() && i < CHECK_ADDITIONAL_HINT_EVENTS; i++) {
            final SpecialEvent event = events.get(i);

            if (isEventAvailable(event, hintsPreferences) && event.getDaysUntil() == 0) {
                return true;
            }
        }

        return false;
    }



    private static boolean isShortlyBonusDue(Calendar now, PreferenceStore hintsPreferences) {
        // A profile with no stored claim time yields −1 + 900000 ms, which lies far in the past,
        // so the bonus is due.
        long lastTime = DataUtils.getLong(hintsPreferences, PrefKey.LAST_SHORTLY_BONUS_TIME, -1L);
        long nextBonusTime = lastTime + 15*60*1000; // 15min - 900 secs;

        final long millisPastNextBonus = (now.getTimeInMillis() - nextBonusTime);
        UiUtils.log("HintsDialog", "Shortly hints time check: " + millisPastNextBonus);
        // Due strictly after the 15 minutes have passed; `millisPastNextBonus` is computed only
        // for the log line. For example, 10 minutes after a claim it is −300000 and the check is
        // false.
        return now.getTimeInMillis() > nextBonusTime;
    }

    /** Calculates the date key of the latest wednesday on or before the requested date
     *
     * @param cal Date to process
     * @return The date key of the wednesday
     */
    private static int wednesdayBonusDate(Calendar cal) {
        // Steps back one day at a time, at most six steps. A Wednesday returns its own key, and a
        // Saturday goes back three days. The calendar passed in is modified, so callers pass a
        // clone.
        while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) {
            cal.add(Calendar.DAY_OF_YEAR, -1);
        }
        return dateKey(cal);
    }

    /** Schedules the next occurrence for special event
     *
     * @return Days until next occurrence
     */
    private int scheduleEvent(int[] relatedEventLayout) {
        // Works out the days to a bonus row's next slot and starts that row's countdown. `cal`
        // stays at `now` except for weekday bonuses, where `daysUntilWeekday` advances it to the
        // target day.
        int daysUntilEvent = 0;
        Calendar cal = (Calendar)now.clone();
        if (relatedEventLayout[EventLayouts.BONUS_TYPE] == 4) {
            int lastEveryday = DataUtils.getInt(profile, PrefKey.LAST_EVERYDAY_BONUS_DATE, -1);
            final String logTag1 = "HintsDialog";
            UiUtils.log(logTag1, "Last everyday bonus date " + lastEveryday);
            // The stored yyyymmdd key is split back into year, month and day, and the next slot is
            // the day after the last claim. The result is the number of days from today until
            // then.
            if (lastEveryday != -1) {
                EventDate current = new EventDate(now);
                UiUtils.log(logTag1, "EverydayBonus: Current date  " + current.toString());
                int dd = lastEveryday % 100;
                int mm = lastEveryday / 100 % 100;
                int yyyy = lastEveryday / 10000;
                EventDate next = new EventDate(yyyy, mm, dd + 1);
                UiUtils.log(logTag1, "EverydayBonus: Next event date  " + next.toString());

                daysUntilEvent = current.daysUntil(next);
            }
            else {
                // With no claim stored, the row waits one day.
                daysUntilEvent = 1;
            }
            UiUtils.log(logTag1, "Everyday days until event: " + daysUntilEvent);
        }
        else if (relatedEventLayout[EventLayouts.BONUS_TYPE] == 5) {
            // This type's real wait is measured in minutes inside `startCountdown`; a value of 1
            // only sends it down the live-timer path.
            daysUntilEvent = 1;
        }
        else {
            daysUntilEvent = daysUntilWeekday(relatedEventLayout[EventLayouts.BONUS_WEEKDAY], cal);
        }

        final TextView untilText = (TextView)container.findViewById(relatedEventLayout[EventLayouts.BONUS_UNTIL_TEXT]);
        untilText.setVisibility(View.VISIBLE);
        final LinearLayout layout = (LinearLayout)container.findViewById(relatedEventLayout[EventLayouts.BONUS_COUNTDOWN_LAYOUT]);
        layout.setVisibility(View.VISIBLE);
        // For weekday bonuses this is the target day, because `daysUntilWeekday` moved `cal`; for
        // the other types it is today.
        final EventDate date = new EventDate(cal);
        startCountdown(daysUntilEvent, untilText, layout, date, relatedEventLayout[EventLayouts.BONUS_CLAIM_BUTTON], relatedEventLayout[EventLayouts.BONUS_TYPE], null, container.findViewById(relatedEventLayout[EventLayouts.BONUS_ROOT]), relatedEventLayout[EventLayouts.BONUS_ANIM_TEXT], relatedEventLayout[EventLayouts.BONUS_ANIM_LAYOUT], relatedEventLayout[EventLayouts.BONUS_POINTS]);
        return daysUntilEvent;
    }

    /** Hides the claim button and schedules the countdown to the event
     *
     * @return Days until next occurrence
     */
    private int hideAndSchedule(int[] relatedEventLayout) {
        // The button is hidden before the countdown starts; `startCountdown` hides it again by id,
        // so the row stays consistent either way.
        final View claimableView = container.findViewById(relatedEventLayout[EventLayouts.BONUS_CLAIM_BUTTON]);
        claimableView.setVisibility(View.GONE);

        return scheduleEvent(relatedEventLayout);
    }

    /**
     * Walks the sorted events and fills event slots in order, skipping unavailable ones. With
     * `MAX_EVENTS` at 1, only the first available event is shown, in slot 0.
     */
    private void showAvailableEvents() {
        int eNr = 0;
        final int MAX_EVENTS = 1;

        final List<SpecialEvent> events = loadSortedEvents(now);


        for (int i = 0; i < events.size() && eNr < MAX_EVENTS; i++) {
            final SpecialEvent event = events.get(i);

            if (isEventAvailable(event, profile)) {
                showEvent(event, EventLayouts.EVENT_LAYOUTS[eNr]);

                UiUtils.log(logTag, "Showing event [i:" + i + " eNr:" + eNr + "]: " + event.getName());

                eNr++;
            }
            else {
                UiUtils.log(logTag, "SKIPPING event [i:" + i + " eNr:" + eNr + "]: " + event.getName());
            }
        }
    }

    /**
     * True only after a claim and before the rate-us cancel listener has been installed.
     */
    private boolean needsRateUsListener() {
        return claimed && !rateUsListenerSet;
    }

    /**
     * Displays the dialog that the constructor already fully built.
     */
    public void show() {
        this.dialog.show();
    }


    /** Checks if hints menu has any hints to offer.
     * If there are no hints the bulb is set idle. */
    private static void finishHintsSession(Activity activity, PreferenceStore profile) {

        // If no hints are available then must stop bulb
        boolean more = hasHintsAvailable(profile);
        // The bulb is switched to idle only when nothing at all is claimable; otherwise it is left
        // as it is.
        if (!more) {
            GameState.getInstance().showBulbIdle(activity);
        }
    }

    /**
     * Due when no date has been stored. Otherwise yyyymmdd keys grow with the calendar, so a plain
     * numeric comparison tells whether today is later than the last claim day.
     */
    private static boolean isEverydayBonusDue(Calendar now, PreferenceStore hintPrefs) {
        int lastEverydayBonus = DataUtils.getInt(hintPrefs, PrefKey.LAST_EVERYDAY_BONUS_DATE, -1);

        if (lastEverydayBonus == -1) return true;

        int nowKey = dateKey(now);
        boolean isNewer = nowKey > lastEverydayBonus;

        return isNewer;
    }

    /**
     * Packs a date as year×10000 + month×100 + day, with the zero-based Calendar month shifted to
     * 1–12; for example, March 5th of any year gives that year×10000 + 305.
     */
    private static int dateKey(Calendar dateCal) {
        return    dateCal.get(Calendar.YEAR) * 10000
                + (dateCal.get(Calendar.MONTH) + 1) * 100
                + dateCal.get(Calendar.DAY_OF_MONTH);
    }


}
