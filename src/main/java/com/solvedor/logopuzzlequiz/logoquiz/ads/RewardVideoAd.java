/*
 * Process-wide singleton that loads and plays AdMob rewarded videos, credits hint points when a
 * reward arrives and keeps a popup's watch-video button in step with the ad's state. Activities
 * forward their resume, pause and destroy calls. These track the current activity, swap the SDK
 * instance to that activity's context and destroy it once no tracked activity is left. SDK
 * callbacks move the RewardVideoState field and call refreshLayout, which rebinds the popup
 * remembered by bindLayout until clearLayout drops it. A granted reward is stored in HINT_POINTS
 * and, on a later resume, animated from the popup to the header bulb.
 */
package com.solvedor.logopuzzlequiz.logoquiz.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvedor.logopuzzlequiz.logoquiz.AppPrefs;
import com.solvedor.logopuzzlequiz.logoquiz.DataUtils;
import com.solvedor.logopuzzlequiz.logoquiz.GameState;
import com.solvedor.logopuzzlequiz.logoquiz.PrefKey;
import com.solvedor.logopuzzlequiz.logoquiz.PreferenceStore;
import com.solvedor.logopuzzlequiz.logoquiz.R;
import com.solvedor.logopuzzlequiz.logoquiz.ClickListener;
import com.solvedor.logopuzzlequiz.logoquiz.TextSizes;
import com.solvedor.logopuzzlequiz.logoquiz.UiUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashSet;
import java.util.Set;

public class RewardVideoAd implements RewardedVideoAdListener {

    private RewardedVideoAd rewardedAd;
    /**
     * Created lazily by getInstance and never reset, so it outlives every activity.
     */
    private static RewardVideoAd instance;
    /**
     * Simple class names of activities that were resumed and not yet destroyed; two live instances
     * of one class share one entry, and an empty set triggers destroying the SDK instance.
     */
    private Set<String> activityNames = new HashSet<>(5);
    /**
     * Kept through onActivityPaused while a video is being played, so onRewarded can credit points
     * at once; null means the reward waits for the next resume.
     */
    private Activity currentActivity;
    private RewardVideoState state = RewardVideoState.CREATED;
    /**
     * Points granted by the last reward that still have to be animated; while above zero,
     * refreshLayout leaves the popup alone.
     */
    private int pendingReward = 0;
    /**
     * True when the reward arrived with no current activity, so onActivityResumed must add the
     * points.
     */
    private boolean rewardPending = false;
    private AppPrefs adConfig;
    /**
     * Popup last passed to bindLayout; SDK callbacks rebind it until clearLayout sets it to null.
     */
    private View popupView;
    private String savedText;

    private RewardVideoAd(Context context) {
        this.rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        this.rewardedAd.setRewardedVideoAdListener(this);
        this.adConfig = new AppPrefs(context);
    }

    /**
     * The first call builds the instance with the given context and starts loading at once; later
     * calls ignore the context.
     */
    public static RewardVideoAd getInstance(Context context) {
        if (instance == null) {
            instance = new RewardVideoAd(context);
            instance.loadVideo();
        }
        return instance;
    }

    /**
     * Reads HINT_POINTS (50 when unset) and stores it plus the reward, e.g. 50 + 20 = 70. It then
     * clears rewardPending so onActivityResumed does not add the same reward again.
     */
    private void addHintPoints(int reward, Activity activity) {
        PreferenceStore prefStore = new PreferenceStore (activity);
        int hintPoints = DataUtils.getInt(prefStore, PrefKey.HINT_POINTS, 50);
        DataUtils.putInt(prefStore, PrefKey.HINT_POINTS, hintPoints + reward);
        rewardPending = false;
    }

    /**
     * Picks a smaller size key as the watch label grows, and ko and ja text counts double. A
     * 6-character Japanese label counts as 12 and gets videoReward_watch_very_small, while 7 or
     * fewer counted characters keep videoReward_watch.
     */
    private void applyTextSize(TextView watchTxt, Context context) {
        if (watchTxt == null) return;
        if (watchTxt.getText() == null) return;
        TextSizes.TextSizeKey textSizeKey = TextSizes.TextSizeKey.videoReward_watch;
        int textLength = watchTxt.getText().length();
        String lang = UiUtils.getLanguage(context);
        if (lang != null && (lang.equals("ko") || lang.equals("ja"))) {
            textLength = textLength * 2;
        }
        if (textLength > 13) {
            textSizeKey = TextSizes.TextSizeKey.videoReward_watch_tiny;
        } else if (textLength > 10) {
            textSizeKey = TextSizes.TextSizeKey.videoReward_watch_very_small;
        } else if (textLength > 7) {
            textSizeKey = TextSizes.TextSizeKey.videoReward_watch_small;
        }
        watchTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(textSizeKey));
    }

    private void setState(RewardVideoState status) {
        this.state = status;
        UiUtils.log("videoRewardAd", "Video status changed to: " + describeState());
    }

    /**
     * Shows the ad only when isRewardReady confirms it; a not-ready ad, or an exception from show,
     * falls through to the unavailable message.
     */
    private void playVideo(Context context) {
        UiUtils.log("videoRewardAd", "Play video for reward clicked");
        if (isRewardReady()) {
            setState(RewardVideoState.TRYING_TO_PLAY);
            try {
                this.rewardedAd.show();
                return;
            } catch (Exception e) {
                UiUtils.log("videoRewardAd", "Exception: Failed to play video");
            }
        }
        showUnavailable(context);
    }

    private boolean isState(RewardVideoState state) {
        return this.state.equals(state);
    }

    /**
     * Setting UNAVAILABLE also lets the next loadVideo call start a fresh load, since loadVideo
     * refuses only while LOADING or READY.
     */
    private void showUnavailable(Context context) {
        setState(RewardVideoState.UNAVAILABLE);
        UiUtils.showMessage(context.getString(R.string.global__error), context.getString(R.string.video_reward_currently_unavailable), context);
    }

    /**
     * Returns false without animating when the popup, the header bulb or the reward layout is
     * missing, so onActivityResumed keeps pendingReward and tries again on a later resume.
     */
    private boolean animateRewardToBulb(final Activity activity) {
        if (popupView == null) return false;
        ImageView headerBulb = (ImageView) activity.findViewById(R.id.globalHeader_bulb);
        if (headerBulb == null) {
            return false;
        }
        final View layout = popupView.findViewById(R.id.videoReward__rewardLayout);
        if (layout == null) return false;

        int[] bulbLoc = new int[2];
        headerBulb.getLocationOnScreen(bulbLoc);

        ImageView bulbLogo = (ImageView) popupView.findViewById(R.id.videoReward__bulb);
        int[] rewardLoc = new int[2];
        layout.getLocationOnScreen(rewardLoc);

        // Offsets that move the reward layout toward the header bulb. With the bulb at (600,40)
        // sized 40x40 and the layout at (200,500) sized 100x60, xShift is 600-200+30=430 and
        // yShift is -(500-40+10)=-470.
        float xShift = bulbLoc[0] - rewardLoc[0] + (layout.getWidth() - headerBulb.getWidth()) / 2;
        float yShift = rewardLoc[1] - bulbLoc[1] + (layout.getHeight() - headerBulb.getHeight()) / 2;
        yShift = -yShift;

        // Over 2000 ms the layout grows to double size in the first 1000 ms and shrinks back in
        // the next 1000. It moves toward the bulb for the whole time and fades to 0.2 alpha over
        // the second half.
        int animDuration = 2000;
        int halfDuration = (int) (animDuration * 0.5f);
        ObjectAnimator growX = ObjectAnimator.ofFloat(layout, "scaleX", 1.0f, 2);
        ObjectAnimator growY = ObjectAnimator.ofFloat(layout, "scaleY", 1.0f, 2);
        AnimatorSet grow = new AnimatorSet();
        grow.setDuration(halfDuration);
        grow.setInterpolator(new DecelerateInterpolator(1.2f));
        grow.play(growX).with(growY);

        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(layout, "scaleX", 2, 1.0f);
        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(layout, "scaleY", 2, 1.0f);
        AnimatorSet shrink = new AnimatorSet();
        shrink.setDuration(animDuration - halfDuration);
        shrink.setInterpolator(new AccelerateInterpolator(1.2f));
        shrink.play(shrinkX).with(shrinkY);

        AnimatorSet sequential = new AnimatorSet();
        sequential.play(shrink).after(grow);

        AnimatorSet moveSet = new AnimatorSet();
        ObjectAnimator moveX = ObjectAnimator.ofFloat(layout, "translationX", 0, xShift);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(layout, "translationY", 0, yShift);
        moveSet.play(moveX).with(moveY);
        moveSet.setInterpolator(new AccelerateInterpolator(1.2f));
        moveSet.setDuration(animDuration);

        ObjectAnimator fade = ObjectAnimator.ofFloat(layout, "alpha", 1.0f, 0.2f);
        fade.setInterpolator(new AccelerateInterpolator(1.1f));
        fade.setStartDelay(halfDuration);
        fade.setDuration(animDuration - halfDuration);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(sequential).with(moveSet);
        animSet.play(sequential).with(fade);
        animSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Passes the reward amount to GameState as the flight begins.
                GameState.getInstance().showBulbIdleOrHints(activity, pendingReward);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores translation, scale and alpha so the layout is back in place for the
                // next bind.
                layout.setTranslationX(0);
                layout.setTranslationY(0);
                layout.setScaleX(1.0f);
                layout.setScaleY(1.0f);
                layout.setAlpha(1.0f);

                GameState.getInstance().resetHints (activity);

                if (popupView != null) {
                    UiUtils.log("videoRewardAd", "Searching for hints popup header");
                    TextView hintsHeaderTxt = (TextView) popupView.findViewById(R.id.hints__hintsHeaderText);
                    if (hintsHeaderTxt != null) {
                        UiUtils.log("videoRewardAd", "Updating hints header text");
                        // Reads HINT_POINTS again, so the header shows the total that already
                        // includes the reward.
                        UiUtils.setPointsText(hintsHeaderTxt, DataUtils.getInt(new PreferenceStore (activity), PrefKey.HINT_POINTS, 50), activity);
                    }
                    // refreshLayout skipped rebinding when the ad closed because the reward was
                    // still pending, so the popup is rebound here.
                    bindLayout(popupView, activity, null);
                }
            }
        });

        animSet.start();
        return true;
    }

    /**
     * Runs when the ad closes or leaves the app: loads the next video if an activity is current,
     * then refreshes the popup.
     */
    private void onVideoDismissed() {
        if (currentActivity != null) {
            loadVideo();
        }
        refreshLayout();
    }

    /**
     * Skips when there is no popup or no current activity, and also while a reward waits to be
     * animated; in that case the end listener in animateRewardToBulb rebinds instead.
     */
    private void refreshLayout() {
        if (popupView == null || currentActivity == null) {
            UiUtils.log("videoRewardAd", "checkAndHandleLayout SKIPPED: " +  describeState());
            return;
        }
        if (pendingReward > 0) {
            UiUtils.log("videoRewardAd", "checkAndHandleLayout pending reward SKIPPED: " + currentActivity.getClass().getSimpleName());
            return;
        }
        UiUtils.log("videoRewardAd", "checkAndHandleLayout: " + currentActivity.getClass().getSimpleName());
        bindLayout(popupView, currentActivity, null);
    }

    private String describeState() {
        return state.toString();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        UiUtils.log("videoRewardAd", "onRewardedVideoAdLoaded");
        setState(RewardVideoState.READY);
        refreshLayout();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        UiUtils.log("videoRewardAd", "onRewardedVideoAdFailedToLoad");
        setState(RewardVideoState.FAILED_TO_LOAD);
        refreshLayout();
    }

    /**
     * Expects to be called when an activity resumes. For an activity other than the current one,
     * it re-fetches the SDK instance with that activity's context and re-registers this listener.
     * After a DESTROYED state it also reloads and rebinds the popup.
     */
    public void onActivityResumed(final Activity activity) {
        activityNames.add(activity.getClass().getSimpleName());
        boolean activityChanged = false;
        if (currentActivity != null && currentActivity.equals(activity)) {
            // activity not changed
        } else {
            activityChanged = true;
        }
        currentActivity = activity;
        if (activityChanged) {
            // Use an activity context to get the rewarded video instance
            this.rewardedAd = MobileAds.getRewardedVideoAdInstance(activity);
            this.rewardedAd.setRewardedVideoAdListener(this);
            if (isState(RewardVideoState.DESTROYED)) {
                loadVideo();
                if (popupView != null) {
                    bindLayout(popupView, activity, null);
                }
            }
        }
        // Resumes the SDK instance on every call, whether or not the activity changed.
        this.rewardedAd.resume(activity);
        UiUtils.log("videoRewardAd", activity.getClass().getSimpleName() + ": onResume act size: (" + activityNames.size() + ")");

        // A deferred reward is credited here and then animated. pendingReward is cleared only when
        // the animation actually started, so a failed attempt is retried on the next resume
        // without adding points twice.
        if (pendingReward > 0) {
            if (rewardPending) {
                addHintPoints(pendingReward, activity);
            }
            boolean animatingReward = animateRewardToBulb(activity);
            if (animatingReward) {
                pendingReward = 0;
            }
        }
    }

    /**
     * Wires the popup's watch-video button to the current state. LOADING shows the spinner at 0.75
     * alpha and disables clicks. Otherwise a ready ad gets white text and a click that plays it,
     * and anything else gets 0.25 alpha and a click that shows the unavailable message and retries
     * loading.
     */
    public void bindLayout(View popup, final Context context, String text) {
        final LinearLayout layout = (LinearLayout) popup.findViewById(R.id.videoReward__Layout);
        this.popupView = popup;
        layout.setClickable(false);
        TextView rewardTxt = (TextView) popup.findViewById(R.id.videoReward__rewardText);
        rewardTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.videoReward_reward));
        rewardTxt.setText("+20");

        final ImageView videoImg = (ImageView) popup.findViewById(R.id.videoReward__videoImage);
        ProgressBar loader = (ProgressBar) popup.findViewById(R.id.videoReward__loader);

        final TextView watchTxt = (TextView) popup.findViewById(R.id.videoReward__watchText);

        // A non-null text is remembered in savedText; null takes the remembered value.
        if (text == null) {
            text = savedText;
        } else {
            savedText = text;
        }

        if (isState(RewardVideoState.LOADING)) {
            UiUtils.log("videoRewardAd", "Handling video layout... LOADING");
            videoImg.setVisibility(View.GONE);
            loader.setVisibility(View.VISIBLE);
            layout.setAlpha(0.75f);

            int greyColor = Color.parseColor("#FF777777");
            watchTxt.setTextColor(greyColor);
            rewardTxt.setTextColor(greyColor);
            watchTxt.setText(context.getText(R.string.video_reward_loading));
            layout.setClickable (false);

            applyTextSize(watchTxt, context);
        } else {
            videoImg.setVisibility(View.VISIBLE);
            loader.setVisibility(View.GONE);
            watchTxt.setText(context.getText(R.string.video_reward_watch));
            applyTextSize(watchTxt, context);
            ClickListener clickTask = null;

            // isRewardReady can switch the state to LOADED_CHECK_FAILED when the SDK reports
            // nothing loaded, which then takes the not-available branch.
            if (isRewardReady()) {
                UiUtils.log("videoRewardAd", "Handling video layout... READY");
                layout.setAlpha(1.0f);
                int watchColor = Color.parseColor("#FFFFFFFF");
                watchTxt.setTextColor(watchColor);
                rewardTxt.setTextColor(watchColor);
                clickTask = new ClickListener() {
                    @Override
                    public void onClicked(View tapView) {
                        playVideo(context);
                    }
                };
            } else {
                UiUtils.log("videoRewardAd", "Handling video layout... NOT AVAILABLE");
                layout.setAlpha(0.25f);
                int darkGreyColor = Color.parseColor("#FF444444");
                watchTxt.setTextColor(darkGreyColor);
                rewardTxt.setTextColor(darkGreyColor);

                clickTask = new ClickListener() {
                    @Override
                    public void onClicked(View tapView) {
                        showUnavailable(context);
                        loadVideo();
                    }
                };
            }

            layout.setOnClickListener(clickTask);
            layout.setClickable(true);
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        UiUtils.log("videoRewardAd", "onRewarded");
        setState(RewardVideoState.REWARD_GIVEN);
        pendingReward = 20;
        if (currentActivity != null) {
            addHintPoints(pendingReward, currentActivity);
        } else {
            rewardPending = true;
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        UiUtils.log("videoRewardAd", "onRewardedVideoAdOpened");
        setState(RewardVideoState.OPENED);
    }

    /**
     * Pauses the SDK instance but keeps currentActivity during TRYING_TO_PLAY, OPENED or STARTED,
     * so a reward arriving during playback is credited directly.
     */
    public void onActivityPaused(Activity activity) {
        this.rewardedAd.pause(activity);
        if (!isState(RewardVideoState.TRYING_TO_PLAY) &&
                !isState(RewardVideoState.OPENED) &&
                !isState(RewardVideoState.STARTED)) {
            currentActivity = null;
        }
        UiUtils.log("videoRewardAd", activity.getClass().getSimpleName() + ": onPause");
    }

    @Override
    public void onRewardedVideoStarted() {
        UiUtils.log("videoRewardAd", "onRewardedVideoStarted");
        setState(RewardVideoState.STARTED);
    }

    /**
     * Removing the last tracked class name destroys the SDK instance and sets DESTROYED, which
     * makes the next onActivityResumed for a different activity reload the video.
     */
    public void onActivityDestroyed(Activity activity) {
        activityNames.remove(activity.getClass().getSimpleName());
        if (activityNames.size() <= 0) {
            this.rewardedAd.destroy(activity);
            setState(RewardVideoState.DESTROYED);
        }
        if ((currentActivity != null && currentActivity.equals(activity)) ||
                activityNames.size() <= 0) {
            currentActivity = null;
        }
        UiUtils.log("videoRewardAd", activity.getClass().getSimpleName() + ": onDestroy act size: (" + activityNames.size() + ")");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        UiUtils.log("videoRewardAd", "onRewardedVideoAdClosed");
        setState(RewardVideoState.CLOSED);
        onVideoDismissed();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        UiUtils.log("videoRewardAd", "onRewardedVideoAdLeftApplication");
        setState(RewardVideoState.LEFT_APP);
        onVideoDismissed();
    }

    @Override
    public void onRewardedVideoCompleted() {
        UiUtils.log("videoRewardAd", "onRewardedVideoCompleted");
    }

    /**
     * Requires READY state and a positive isLoaded from the SDK. A READY state that the SDK does
     * not confirm becomes LOADED_CHECK_FAILED, which lets loadVideo start again.
     */
    public boolean isRewardReady() {
        UiUtils.log("videoRewardAd", "isLoadedAndReadyToPlay...checking");
        if (!isState (RewardVideoState.READY)) {
            UiUtils.log("videoRewardAd", "check: UNAVAILABLE: " + describeState());
            return false;
        }
        boolean adLoaded = rewardedAd.isLoaded();
        if (!adLoaded) {
            setState (RewardVideoState.LOADED_CHECK_FAILED);
        }
        UiUtils.log("videoRewardAd", "check: READY");
        return adLoaded;
    }

    /**
     * Refuses while LOADING or READY so repeated calls do not start duplicate loads. Any other
     * state starts a new request built with the stored consent choice, and an exception sets
     * FAILED_TO_LOAD so a later call can retry.
     */
    public void loadVideo() {
        if (isState(RewardVideoState.LOADING) || isState(RewardVideoState.READY)) {
            UiUtils.log("videoRewardAd", "Load next video EXITING status: "+ describeState());
            return;
        }

        UiUtils.log("videoRewardAd", "Loading video with reward...status: " + describeState());
        setState(RewardVideoState.LOADING);
        try {
            this.rewardedAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                    AdRequestHelper.buildAdRequest(adConfig));
        } catch (Exception e) {
            UiUtils.log("videoRewardAd", "Exception: Failed to load video");
            setState(RewardVideoState.FAILED_TO_LOAD);
        }
    }

    /**
     * Drops the popup and its saved text; after this, refreshLayout does nothing until bindLayout
     * is called again.
     */
    public void clearLayout() {
        this.popupView = null;
        this.savedText = null;
        UiUtils.log("videoRewardAd", "clearHandledLayout");
    }    
}
