/*
 * Drives two linked pieces of the game screen: the floating "+N" hint-points animation and the
 * rate-the-app dialog. Closing a dialog wired through setPopupCancelListener may credit hint
 * points, checks shouldShowRateUs, records either a delayed item-count target or a pending popup,
 * and then starts the animation. When that animation ends, a pending popup is shown at once; a
 * recorded target is shown later by maybeShowRateUs once the completed-item count reaches it.
 * Showing the dialog clears the target and moves the next eligible point 60 items on, and tapping
 * rate stops all further prompts.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class RateUsHintManager {
    private Activity activity;

    private AppPrefs appPreferences;

    /**
     * Opened on the "global" file with no key prefix. It holds the rate-us schedule and the
     * hint-points total.
     */
    private PreferenceStore rateUsPreferences;

    private TranslateAnimation translateAnimation;

    private Animation alphaAnimation;

    private AnimationSet hintAnimationSet;

    /**
     * Set by recordPopupEvent for event types that carry no item offset. The hint animation's end
     * listener consumes it, showing the dialog once and clearing the flag.
     */
    private boolean popupPending = false;
    private PopupType pendingEvent = PopupType.UNKNOWN;

    /**
     * Set when the rate button is tapped. shouldShowRateUs reads the stored flag in
     * appPreferences, not this field.
     */
    private boolean askedToRate = false;

    public RateUsHintManager(Activity activity) {
        this.activity = activity;
        appPreferences = new AppPrefs(activity);
        rateUsPreferences = new PreferenceStore(activity);

        // Looks up views in the activity, so the activity's content view must already be set when
        // this manager is built.
        initHintAnimation();
    }

    /**
     * Steps the given calendar back one day at a time until it is a Friday (at most six steps),
     * changing it in place, so callers pass a clone. The key is year*10000 + month*100 + day using
     * Calendar's 0-based month: Friday 29 November 2024 gives 20241029, and keys still sort in
     * date order.
     */
    public static int getFridayDateKey(Calendar calendar)
    {
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY)
        {
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }

        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Chooses how many more completed items to wait before prompting: 8 for the checkpoint and
     * poor-man's bonus types, 7 for the daily bonus, and 0 for any other type.
     */
    private void recordPopupEvent(Dialog dialog, PopupType popupType, int completedItems)
    {
        int completedItemsFromEvent = 0;
        if (PopupType.FIRST_CHECKPOINT.equals(popupType) ||
                PopupType.POOR_MANS_BONUS.equals(popupType))
        {
            completedItemsFromEvent = 8;
        }
        else if (PopupType.DAILY_BONUS.equals(popupType))
        {
            completedItemsFromEvent = 7;
        }
        else if (PopupType.HINTS_POPUP.equals(popupType))
        {
        }

        // Zero means no delay, so the popup is queued to appear when the hint animation ends.
        // Otherwise the target is stored (for example 60 completed plus 8 gives 68), together with
        // the type and the offset, for maybeShowRateUs to read.
        if (completedItemsFromEvent == 0)
        {
            popupPending = true;
            pendingEvent = popupType;
        }
        else
        {
            DataUtils.setValue(rateUsPreferences, PrefKey.SHOW_RATE_US_POPUP_COUNT,
                    completedItems + completedItemsFromEvent);
            DataUtils.putString(rateUsPreferences, PrefKey.SHOW_RATE_US_POPUP_EVENT_TYPE,
                    popupType.toString());
            DataUtils.setValue(rateUsPreferences, PrefKey.SHOW_RATE_US_POPUP_COUNT_FROM_EVENT, completedItemsFromEvent);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void addMarketFlags(Intent goToMarket)
    {
        // NEW_DOCUMENT exists only from Lollipop, so older releases get CLEAR_WHEN_TASK_RESET
        // instead. Both branches add NO_HISTORY, so the store screen is not kept on the back stack
        // after the user leaves it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        else
        {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }

    }

    /**
     * Builds the dialog from the rate_us_alert layout with scaled text sizes, then clears the
     * stored schedule before showing it.
     */
    private void showRateUsDialog(PopupType popupType, int completedItemsFromEvent, int completedItems) {
        final Dialog dialog = new Dialog(activity, R.style.simpleFadeDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater factory = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout alertLayout =  new LinearLayout(activity);
        factory.inflate(R.layout.rate_us_alert, alertLayout, true);

        TextView rateUsHeader = (TextView) alertLayout.findViewById(R.id.alert__rateUsHeader);
        rateUsHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                TextSizes.getScaledTextSize(TextSizes.TextSizeKey.alert_title));

        TextView rateUsContent = (TextView) alertLayout.findViewById(R.id.alert__rateUsContent);
        rateUsContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                TextSizes.getScaledTextSize(TextSizes.TextSizeKey.alert_content));

        rateUsContent.setText(activity.getString(R.string.rate_us_alert_contennt_1));

        TextView thankYouFor = (TextView) alertLayout.findViewById(R.id.alert__thank_for_support);
        thankYouFor.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                TextSizes.getScaledTextSize(TextSizes.TextSizeKey.alert_content_larger));
        thankYouFor.setText(activity.getString(R.string.rate_us_alert_contennt_2));

        Button rateUsButton = (Button) alertLayout.findViewById(R.id.alert__rateUsButton);
        rateUsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                TextSizes.getScaledTextSize(TextSizes.TextSizeKey.alert_button));

        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting this before cancel lets the cancel listener return early. The persisted
                // flag stops shouldShowRateUs from ever returning true again.
                askedToRate = true;

                dialog.cancel();

                DataUtils.putBoolean(appPreferences, PrefKey.ASKED_TO_RATE_AT_THE_STORE, true);

                openStoreListing(EmptyPlaceholder.class.getPackage().getName(), activity);
            }
        });

        Button noThanksButton = (Button) alertLayout.findViewById(R.id.alert__noThanksButton);
        noThanksButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                TextSizes.getScaledTextSize(TextSizes.TextSizeKey.alert_button));

        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (askedToRate)
                {
                    return;
                }

                askedToRate = false;
            }
        });

        dialog.setContentView(alertLayout);
        // With outside touches ignored, the dialog closes only through its two buttons or the back
        // key, and each of these cancels it.
        dialog.setCanceledOnTouchOutside(false);

        // Resetting the target to -1 keeps maybeShowRateUs from showing this dialog again. The
        // next earliest prompt is 60 items on, so 75 completed gives 135.
        DataUtils.setValue(rateUsPreferences, PrefKey.SHOW_RATE_US_POPUP_COUNT, -1);
        DataUtils.putString(rateUsPreferences, PrefKey.SHOW_RATE_US_POPUP_EVENT_TYPE, null);
        DataUtils.setValue(rateUsPreferences, PrefKey.SHOW_RATE_US_POPUP_COUNT_FROM_EVENT, -1);
        DataUtils.setValue(rateUsPreferences, PrefKey.SHOW_RATE_US_POPUP_NEXT_COUNT,
                completedItems + 60);

        dialog.show();
    }

    /**
     * Tries the store app's market scheme first. If no activity handles it, the code falls back to
     * the store's web page, and if that also has no handler it does nothing.
     */
    public static void openStoreListing(String packageToOpenInStore, Activity context)
    {
        Uri marketUri = Uri.parse("market://details?id=" + packageToOpenInStore);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUri);

        addMarketFlags(goToMarket);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + packageToOpenInStore)));
            } catch (ActivityNotFoundException anfe) {
            }
        }
    }


    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No connectivity service and no active network both count as offline, so the rate prompt
        // is not offered.
        if (cm == null) {
            return false;
        }
        else
        {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return ni != null && ni.isConnected();

        }
    }

    /**
     * Defaults to enabled when the flag has never been stored.
     */
    public static boolean isBeginnerHintsEnabled(PreferenceStore appPrefStore)
    {
        return DataUtils.getBoolean(appPrefStore, PrefKey.BEGINNER_HINTS, true);
    }

    /**
     * Only Friday to Sunday qualify. A weekend is eligible when no claim is stored (-1), or when
     * this weekend's Friday key is later than the stored claim key. On a Sunday, for example, the
     * clone is stepped back two days to Friday, and cloning leaves the caller's calendar
     * unchanged.
     */
    public static boolean isEligibleForWeekendBonus(PreferenceStore appPrefStore, Calendar currentDateCal)
    {
        int dayOfWeek = currentDateCal.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek != Calendar.FRIDAY &&
                dayOfWeek != Calendar.SATURDAY &&
                dayOfWeek != Calendar.SUNDAY)
        {
            return false;
        }

        int lastBonusClaimDate = DataUtils.getValue(appPrefStore, PrefKey.LAST_WEEKEND_BONUS_DATE, -1);

        if (lastBonusClaimDate == -1 ||
                getFridayDateKey((Calendar)currentDateCal.clone()) > lastBonusClaimDate)
        {
            return true;
        }

        return false;
    }

    private void initHintAnimation()
    {
        // create alpha animation
        alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());

        final TextView hintPointsText = (TextView) activity.findViewById(R.id.adColony__hintAnimText);
        final LinearLayout hintPointsLayout = (LinearLayout) activity.findViewById(R.id.adColony__hintAnimLayout);

        hintPointsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                TextSizes.getScaledTextSize(TextSizes.TextSizeKey.gameActivity_hintsAnimText));

        GameState state = GameState.getInstance();
        // create translate animation
        int measure = state.getScreenWidth() * 95 / 320;
        translateAnimation = new TranslateAnimation( 0, 0, 0, -measure );
        translateAnimation.setFillAfter(false);

        hintAnimationSet = new AnimationSet(true);
        hintAnimationSet.addAnimation(translateAnimation);
        hintAnimationSet.addAnimation(alphaAnimation);

        hintAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The layout is positioned and made visible only when the animation starts, and it
                // is hidden again at the end.
                GameState.getInstance().fitLayoutToBulb(activity, hintPointsLayout);

                hintPointsLayout.setVisibility(View.VISIBLE);
                hintPointsLayout.bringToFront();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hintPointsLayout.setVisibility(View.GONE);

                GameState state = GameState.getInstance();
                // Pending popups wait until here so the dialog does not appear over the running
                // animation. The item count passed is the one at this moment, not the one when the
                // popup was queued.
                state.resetHints(activity);

                if (popupPending)
                {
                    popupPending = false;
                    showRateUsDialog(pendingEvent, 0, state.countCompletedItems());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void showHintPopup(int completedItems)
    {
        showRateUsDialog(PopupType.HINTS_POPUP, 0, completedItems);
    }

    /**
     * The two child animations are shared fields, so the durations set here apply to every later
     * run. Each call restarts the same set on the same layout.
     */
    public void animateHintPoints(int points, int duration) {
        alphaAnimation.setDuration(duration);
        translateAnimation.setDuration(duration);

        TextView hintPointsText = (TextView) activity.findViewById(R.id.adColony__hintAnimText);
        LinearLayout hintPointsLayout = (LinearLayout) activity.findViewById(R.id.adColony__hintAnimLayout);
        hintPointsText.setText("+" + points);
        hintPointsLayout.startAnimation(hintAnimationSet);
    }

    public void setPopupCancelListener(final Dialog dialog, final PopupType popupType, final int hintPoints, final boolean canAwardHints) {
        // This replaces any cancel listener the dialog already had, since a Dialog keeps only one.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
             @Override
            public void onCancel(DialogInterface dlg)
             {
                 if (canAwardHints)
                 {
                     // An unset total starts from 50, so a first award of 20 stores 70.
                     int hintPointsTotal = DataUtils.getValue(rateUsPreferences, PrefKey.HINT_POINTS,
                                50);
                     DataUtils.setValue(rateUsPreferences, PrefKey.HINT_POINTS, hintPointsTotal + hintPoints);
                 }

                 int countItems = GameState.getInstance().countCompletedItems();
                 // The rate-us check uses the item count at cancel time. recordPopupEvent then
                 // either stores a target or queues the popup for the end of the animation started
                 // below.
                 if (shouldShowRateUs(countItems))
                 {
                     recordPopupEvent(dialog, popupType, countItems);
                 }

                 animateHintPoints(hintPoints, 1500);
             }
        });
    }

    public void maybeShowRateUs(int currentItemsCompleted) {
        if (currentItemsCompleted < 50)
        {
            return;
        }

        // A positive value is a target set by recordPopupEvent. showRateUsDialog resets it to -1,
        // so each target triggers at most one dialog.
        int popupCount = DataUtils.getValue(rateUsPreferences, PrefKey.SHOW_RATE_US_POPUP_COUNT, -1);
        if (popupCount > 0 && currentItemsCompleted >= popupCount)
        {
            String popupTypeString = DataUtils.getString(rateUsPreferences, PrefKey.SHOW_RATE_US_POPUP_EVENT_TYPE, null);

            PopupType popupType = PopupType.UNKNOWN;

            if (popupTypeString != null)
            {
                try
                {
                    // A stored name that no longer matches a PopupType leaves the type as UNKNOWN
                    // instead of failing.
                    popupType = PopupType.valueOf(popupTypeString);
                }
                catch (Exception ex)
                {
                }
            }

            int completedItemsFromEvent = DataUtils.getValue(rateUsPreferences, PrefKey.SHOW_RATE_US_POPUP_COUNT_FROM_EVENT, -1);
            showRateUsDialog(popupType, completedItemsFromEvent, currentItemsCompleted);
        }
    }

    /**
     * The checks run in order: at least 50 completed items, a connected network, the rate button
     * never tapped, no target already waiting, and the next-count threshold reached. That
     * threshold defaults to -1, so the first check after 50 items passes it.
     */
    public boolean shouldShowRateUs(int completedItems) {
        if (completedItems < 50)
        {
            return false;
        }

        if (!isNetworkConnected())
        {
            return false;
        }

        boolean askedToRate = DataUtils.getBoolean(appPreferences, PrefKey.ASKED_TO_RATE_AT_THE_STORE, false);
        if (askedToRate) return false;

        int popupCount = DataUtils.getValue(rateUsPreferences, PrefKey.SHOW_RATE_US_POPUP_COUNT, -1);
        if (popupCount > 0)
        {
            return false;
        }

        int nextPopupCount =
                DataUtils.getValue(rateUsPreferences, PrefKey.SHOW_RATE_US_POPUP_NEXT_COUNT, -1);
        if (completedItems < nextPopupCount)
        {
            return false;
        }

        return true;
    }
}
