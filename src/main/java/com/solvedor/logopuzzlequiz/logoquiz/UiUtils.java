/*
 * Static helpers that the screens call for shared chores. loadGameState sets up the GameState
 * singleton once and returns it. The screen-shape checks at the end read sizes held by that same
 * singleton. The dialog builders inflate a layout into a container the caller supplies. Their
 * buttons cancel the dialog, so any reaction belongs in a cancel listener. The remaining members
 * read intent extras, resources and configuration, size texts through TextSizes, and place a
 * banner ad.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.solvedor.logopuzzlequiz.logoquiz.ads.AdRequestHelper;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.Level;

/**
 * Helpers shared by the screens: game state loading, dialogs, texts and screen checks.
 */
public class UiUtils {
    public static final String PACKAGE_NAME = "com.solvedor.logopuzzlequiz.logoquiz";

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * The first time a screen is measured (the catalog is empty), fills the catalog, reloads the
     * stored progress and computes the unlocks.
     */
    public static GameState loadGameState(Activity activity) {
        GameState gameState = GameState.getInstance();
        // initScreenSize reports true only on the first measurement, and later calls return the
        // singleton unchanged. The catalog is filled before progress is read, and unlocks are
        // worked out last from that progress.
        if (gameState.initScreenSize(activity)) {
            gameState.loadCatalog(activity);
            gameState.refreshProgress(activity);
            gameState.updateUnlocks();
        }
        return gameState;
    }

    /**
     * The level named by the screen's "level" extra.
     */
    public static Level getLevel(Activity activity) {
        // When the extra is missing, findLevel receives 0. Named levels arrive as negative numbers
        // such as -1.
        return GameState.getInstance().findLevel(activity.getIntent().getIntExtra("level", 0));
    }

    /**
     * The zero-based index of the logo to open first, from the "company" extra.
     */
    public static int getStartingCompanyIndex(Activity activity) {
        // When the extra is absent this is 0, the first logo.
        return activity.getIntent().getIntExtra("company", 0);
    }

    /**
     * The icon of a named level (negative number); the catalog holds one named level, -1.
     */
    public static int getLevelIcon(int levelNumber) {
        // Any other number yields 0, which is not a valid drawable id, so those levels get no
        // icon.
        return levelNumber == -1 ? R.drawable.level_icon_1 : 0;
    }

    /**
     * A named level's title, from the string "level_name_" plus its number without the sign.
     */
    public static String getLevelName(Context context, int levelNumber) {
        // The sign is flipped, so level -1 reads the string level_name_1. If no such string
        // exists, getIdentifier returns 0 and getString throws Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier("level_name_" + -levelNumber, "string", PACKAGE_NAME));
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static CharSequence fromHtml(String html) {
        return Html.fromHtml(html);
    }

    /**
     * Inflates the layout into container and makes it the content of a new dialog. With a close
     * text, a button that cancels the dialog goes below the layout. The first argument is not
     * used.
     */
    public static Dialog createDialog(Object owner, Context context, int layoutId, String closeText, ViewGroup container) {
        final Dialog dialog = new Dialog(context, R.style.simpleFadeDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflation attaches the layout directly to container. The container, not the inflated
        // root, therefore becomes the dialog content, and callers can find the layout's views in
        // it.
        LayoutInflater.from(context).inflate(layoutId, container, true);
        if (closeText != null) {
            ((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);
            Button closeButton = new Button(context);
            closeButton.setText(closeText);
            closeButton.setOnClickListener(new ClickListener() {
                @Override
                public void onClicked(View view) {
                    // The button calls cancel rather than dismiss, so an OnCancelListener set by
                    // the caller runs on close.
                    dialog.cancel();
                }
            });
            container.addView(closeButton);
        }
        dialog.setContentView(container);
        return dialog;
    }

    /**
     * A bonus dialog: header, text and "+points"; its OK button cancels it, which is where the
     * caller adds the points.
     */
    public static Dialog createDialog(int layoutId, String header, String text, int points, Activity activity, LinearLayout container) {
        // There is no close button here, because the layout's own alert__okButton closes the
        // dialog. The layout must hold the three ids read below, or a lookup returns null and the
        // call that follows throws.
        final Dialog dialog = createDialog(null, activity, layoutId, null, container);
        ((TextView) container.findViewById(R.id.alert__header)).setText(header);
        ((TextView) container.findViewById(R.id.alert__contentText)).setText(text);
        TextView valueText = (TextView) container.findViewById(R.id.dailyBonus__valueText);
        // Points get a plus sign, so 25 shows as +25. The size comes from the daily_bonus_value
        // entry of TextSizes.
        valueText.setText("+" + points);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.daily_bonus_value));
        container.findViewById(R.id.alert__okButton).setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View view) {
                dialog.cancel();
            }
        });
        return dialog;
    }

    /**
     * The message is rendered as HTML. OK cancels the dialog, so cancel listeners run either way.
     */
    public static Dialog createMessageDialog(String title, String message, Context context) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(fromHtml(message))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();
    }

    public static void showMessage(String title, String message, Context context) {
        createMessageDialog(title, message, context).show();
    }

    public static void showConfirmDialog(String message, Activity activity, DialogInterface.OnClickListener onConfirm) {
        // Only OK runs onConfirm. Cancel has no listener and just closes the dialog, which is
        // shown at once and not returned.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onConfirm)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Places a banner in the screen's adLayout and requests its ad.
     */
    public static AdView createAdView(Activity activity, AppPrefs prefs) {
        AdView adView = new AdView(activity);
        ((ViewGroup) activity.findViewById(R.id.adLayout)).addView(adView);
        adView.loadAd(AdRequestHelper.buildAdRequest(prefs));
        return adView;
    }

    /**
     * Shows a rate-us dialog that an earlier popup scheduled for this many solved logos.
     */
    public static void showPendingPopups(Activity activity, GameState gameState, RateUsHintManager rateUsHintManager) {
        // RateUsHintManager makes the decision; this only passes it the current count of completed
        // items.
        rateUsHintManager.maybeShowRateUs(gameState.countCompletedItems());
    }

    public static void setViewVisibility(View rootView, int viewId, int visibility) {
        rootView.findViewById(viewId).setVisibility(visibility);
    }

    public static void hideViews(int[] viewIds, View layout) {
        for (int viewId : viewIds) {
            // GONE also frees the view's space. Every id must exist in layout, or findViewById
            // returns null and this throws.
            setViewVisibility(layout, viewId, View.GONE);
        }
    }

    public static void setPointsText(TextView textView, int points, Context context) {
        // The text is built by concatenation, so a global__hints string of Hints gives Hints: 12.
        textView.setText(context.getString(R.string.global__hints) + ": " + points);
    }

    public static void setLabelAndValue(int labelId, int valueId, String value, View layout, TextSizes.TextSizeKey key) {
        TextView label = (TextView) layout.findViewById(labelId);
        TextView valueText = (TextView) layout.findViewById(valueId);
        // Label and value share one scaled pixel size. Only the value's text changes; the label
        // keeps the text from its layout.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(key));
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(key));
        valueText.setText(value);
    }

    public static boolean isOnline(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline. A network that is still connecting also gives false.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isTablet(Context context) {
        // The smallest width does not change with rotation, so a device keeps the same answer in
        // both orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeFont(Context context) {
        // Any font scale above the default 1.0, such as 1.15, counts as large.
        return context.getResources().getConfiguration().fontScale > 1.0f;
    }

    public static boolean isLowDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_MEDIUM;
    }

    /**
     * Width above 62% of the height, where MainActivity also shrinks its buttons.
     */
    public static boolean isWideScreen(Context context) {
        return GameState.getInstance().getWidthRatio() > 62;
    }

    /**
     * Width below 54% of the height, the tallest band of GameFragment's layouts.
     */
    public static boolean isTallScreen(Context context) {
        // For a ratio from 54 to 62 inclusive the screen is neither tall nor wide. Like
        // isSmallScreen, these checks read the sizes GameState holds, not the context.
        return GameState.getInstance().getWidthRatio() < 54;
    }

    /**
     * Narrower than 360 dp.
     */
    public static boolean isSmallScreen(Context context) {
        return GameState.getInstance().getDpWidth() < 360;
    }
}
