/*
 * Hosts one level's logo puzzles as pages of a ViewPager, with one GameFragment per company, and
 * acts as the callback hub those fragments call through GameScreenProvider and GameListener.
 * Fragments report completed logos, used hints and wrong guesses, and the activity turns them into
 * Play Games achievement steps, unlocks and leaderboard submits, reading and updating counters in
 * the app-wide preference store. It also moves between companies, keeps the header title in step
 * with the selected page, and runs the Facebook share, reward video, interstitial and bonus
 * popups. onCreate builds the pager and every manager, so later lifecycle methods and fragment
 * callbacks depend on it having run first.
 */
package com.solvedor.logopuzzlequiz.logoquiz.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.solvedor.logopuzzlequiz.logoquiz.Achievement;
import com.solvedor.logopuzzlequiz.logoquiz.AppPrefs;
import com.solvedor.logopuzzlequiz.logoquiz.DataUtils;
import com.solvedor.logopuzzlequiz.logoquiz.GameState;
import com.solvedor.logopuzzlequiz.logoquiz.InterstitialManager;
import com.solvedor.logopuzzlequiz.logoquiz.PlayGamesManager;
import com.solvedor.logopuzzlequiz.logoquiz.PopupType;
import com.solvedor.logopuzzlequiz.logoquiz.PrefKey;
import com.solvedor.logopuzzlequiz.logoquiz.PreferenceStore;
import com.solvedor.logopuzzlequiz.logoquiz.R;
import com.solvedor.logopuzzlequiz.logoquiz.RateUsHintManager;
import com.solvedor.logopuzzlequiz.logoquiz.UiUtils;
import com.solvedor.logopuzzlequiz.logoquiz.ads.RewardVideoAd;
import com.solvedor.logopuzzlequiz.logoquiz.GameListener;
import com.solvedor.logopuzzlequiz.logoquiz.model.config.BrandCategory;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.LetterSelectionListener;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.Level;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Google API client connection callbacks are forwarded to PlayGamesManager, while the game
 * interfaces let each page fragment reach achievements, ads and popups without holding these
 * managers itself.
 */
public class GameWrapperActivity extends FragmentActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        GameScreenProvider, GameListener {

    /**
     * The level whose companies fill the pager. It is set in onCreate and cleared in onDestroy.
     */
    private Level level;
    private TextView titleView;
    private PagerAdapter pagerAdapter;
    private ViewPager pager;
    /**
     * Read once from GameState in onCreate and handed to every page fragment through its
     * arguments.
     */
    private int screenWidth;
    private AppPrefs appPrefs;
    /**
     * App-wide store for points, streaks and hint counters. It is separate from the per-level
     * store that onCompanyCompleted builds.
     */
    private PreferenceStore preferenceStore;

    /**
     * Registered with the share dialog in onCreate. onActivityResult must feed results into it, or
     * the share callback never fires.
     */
    private CallbackManager callbackManager;
    private PlayGamesManager playGames;
    private ShareDialog shareDialog;
    private AdView adView;
    private RateUsHintManager rateUsManager;
    private InterstitialManager interstitial;

    /**
     * Syncs one category's two achievements with the company just handled. The in-row count is
     * raised and reset here.
     */
    private void checkCategoryAchievements(LetterSelectionListener company, BrandCategory category,
            Achievement countAchievement, GameState gameState, PrefKey count,
            Achievement lastRowAchievement) {

        // This runs once per category for each completed company, so a match raises one counter,
        // and each non-match resets the other categories' in-row counters.
        if ( company.getCategory().equals(category) ) {
            // The step count is set to the category's full completed total, not raised by one, so
            // repeated calls cannot overcount.
            int solved = gameState.countCompletedInCategory(category);
            playGames.setAchievementSteps(countAchievement, solved);

            // The row achievement unlocks once the raised count is 5 or more, so it is re-sent on
            // every later call in the same category.
            if ( DataUtils.increment(preferenceStore, count) >= 5 )
                playGames.unlockAchievement(lastRowAchievement, 1);
        }
        else {
            // A logo from another category breaks the streak. Example: cars at 4, a car logo
            // raises it to 5 and unlocks, then a finance logo sets cars back to 0.
            DataUtils.setCount(preferenceStore, count, 0);
        }
    }

    /**
     * companyNumber is the zero-based page index and is shown one-based. Example: index 2 becomes
     * 3 with two spaces in front, while index 9 becomes 10 with no padding.
     */
    private void updateTitle(int companyNumber) {
        int currentVal = companyNumber + 1;
        StringBuilder builder = new StringBuilder(getString(R.string.global__logo))
                .append(" ")
                .append(currentVal > 9 ? currentVal : "  " + currentVal)
                .append(" / ")
                .append(level.getCompanies().size())
                ;
        titleView.setText(builder.toString());
    }

    /**
     * Detaches the reward video singleton from the layout bound in showHintsPopup.
     */
    private void clearAdLayout() {
        RewardVideoAd.getInstance(this).clearLayout();
    }

    //-----------------------------
    //      Screen provider
    //-----------------------------
    @Override
    public RateUsHintManager getRateUsHintManager() {
        return rateUsManager;
    }

    //-----------------------------
    //      Managers
    //-----------------------------
    @Override
    public void onConnected(Bundle bundle) {
        // Passes the connection hint bundle on to the Play Games manager.
        playGames.onSignedIn(bundle);
    }

    @Override
    public void fitBulbLayout(LinearLayout layout) {
        // Layout sizing is left to the GameState singleton.
        GameState.getInstance().fitLayoutToBulb(this, layout);
    }

    @Override
    public void showHintsPopup(LinearLayout parentLayout, Dialog dialog) {
        // Starts loading the video before binding it, so the popup layout under the "hintsPopup"
        // key can offer it. When the dialog is closed, the dismiss listener unbinds the layout.
        // With a null dialog no listener is set.
        RewardVideoAd videoAd = RewardVideoAd.getInstance(this);
        videoAd.loadVideo();
        videoAd.bindLayout(parentLayout, this, "hintsPopup");

        if ( dialog != null ) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    clearAdLayout();
                }
            });
        }
    }

    @Override
    public void onHintUsed(Achievement achievement, int hintTypeUses) {
        // The achievement for this hint type gets the number of times this type has been used.
        playGames.setAchievementSteps(achievement, hintTypeUses);

        // hintTypeUses of 1 means this hint type was just used for the first time. Only then is the
        // count of used types compared with 6 for the every-hint achievement.
        if ( hintTypeUses == 1 ) {
            // HINT_TYPES_USED is read from the store here, not counted, so it must already include
            // the hint type just used.
            int hintTypes = DataUtils.getInt(preferenceStore, PrefKey.HINT_TYPES_USED);
            if ( hintTypes == 6 )
                playGames.unlockAchievement(Achievement.USE_EVERY_HINT_IN_A_BOOK, 1);
        }

        // A running total across all hint types. It is read from the store and set as steps on
        // every use.
        int totalHints = DataUtils.getInt(preferenceStore, PrefKey.TOTAL_HINTS_USED);
        playGames.setAchievementSteps(Achievement.USE_10_HINTS, totalHints);
    }

    //-----------------------------
    //      Navigation
    //-----------------------------
    public void moveLeft(View v) {
        // At index 0 the pager stays on the first page.
        int item = pager.getCurrentItem();
        if ( item > 0 )
            pager.setCurrentItem(item - 1);
    }

    public void moveRight(View v) {
        int item = pager.getCurrentItem();
        if ( item < level.getCompanies().size() )
            pager.setCurrentItem(item + 1);
    }

    /**
     * Takes the company on the current page, and goToCompany picks the level's next company after
     * it. That need not be the adjacent page, and when none is left the activity finishes.
     */
    public void moveToNext(View v) {
        int item = pager.getCurrentItem();
        goToCompany(level.getCompanies().get(item));
    }

    //-----------------------------
    //      Share On Facebook
    //-----------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call goes first, then the Facebook callback manager gets the same result so
        // the share dialog's registered callback can report an error.
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void shareOnFacebook(LetterSelectionListener company) {
        // There are three outcomes. Offline shows a message with a body. Online with a showable
        // dialog opens the share and returns. Online without one shows a title with an empty body.
        // For the four listed language codes a generic error title is used in place of the
        // share-not-available title.
        String title;
        String message = "";

        if ( !UiUtils.isOnline(this) ) {
            String language = UiUtils.getLanguage(this);
            if ( language != null
                    && ("be".equals(language)
                    || "in".equals(language)
                    || "ko".equals(language)
                    || "ja".equals(language)) ) {
                title = getString(R.string.global__error);
                message = getString(R.string.gps_error_network);
            }
            else {
                title = getString(R.string.facebook__share_not_available);
                message = getString(R.string.facebook__error_no_connection);
            }
        }
        else {
            // ShareDialog.canShow reports whether link content can be shown on this device, which
            // decides between sharing and a message.
            if ( ShareDialog.canShow(ShareLinkContent.class) ) {
                View shareLoader = findViewById(R.id.gameActivity__facebookShareLoader);
                View shareImage = findViewById(R.id.gameActivity__facebookShare);
                // The share icon is hidden and the loader shown while the dialog opens.
                shareImage.setVisibility(View.GONE);
                shareLoader.setVisibility(View.VISIBLE);

                // The shared link is a store search URL for the app's package name.
                ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(
                        Uri.parse("https://play.google.com/store/search?q=com.solvedor.logopuzzlequiz.logoquiz")).build();

                // The method returns here, so the message dialog at the end only appears when
                // sharing could not start.
                shareDialog.show(content);
                return;
            }
            else {
                String language = UiUtils.getLanguage(this);
                if ( language != null
                        && ("be".equals(language)
                        || "in".equals(language)
                        || "ko".equals(language)
                        || "ja".equals(language)) ) {
                    title = getString(R.string.global__error);
                }
                else {
                    title = getString(R.string.facebook__share_not_available);
                }
            }
        }
        UiUtils.showMessage(title, message, this);
    }

    //-----------------------------
    //      GameState
    //-----------------------------
    @Override
    public void goToCompany(LetterSelectionListener company) {
        // The level decides which company follows. A null result means none is left.
        LetterSelectionListener next = level.getNextCompany(company);

        // No company left in this level
        if ( next == null ) {
            // Result code 1000 tells the launching activity the level ran out of companies, and it
            // can read this in its own onActivityResult.
            setResult(1000);
            finish();
            return;
        }

        // The next company's position in the level is its page index, because the adapter pages
        // the companies in list order.
        int index = level.indexOf(next);
        pager.setCurrentItem(index);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The suspend cause is passed straight to the manager's connect.
        playGames.connect(cause);
    }

    @Override
    public void showFirstCheckpoint(int totalSolved) {
        String header, text;

        // Only a total of exactly 50 gets the congratulation header with the solved count. Any
        // other value gets the generic bonus header and text.
        if ( totalSolved == 50 ) {
            header = getString(R.string.game__congratulations);
            text = getString(R.string.stats__logos_solved) + ":  " + 50;
        }
        else {
            header = getString(R.string.game__bonus);
            text = getString(R.string.give_hints__have_fun);
        }

        // The same 100 goes to both the dialog builder and the cancel listener, so the two calls
        // stay in step.
        Dialog dialog = UiUtils.createDialog(R.layout.daily_bonus_alert_present, header, text, 100,
                this, new LinearLayout(this));

        rateUsManager.setPopupCancelListener(dialog, PopupType.FIRST_CHECKPOINT, 100, true);
        // The flag is stored before show(), so the checkpoint counts as shown even if the user
        // just dismisses the dialog.
        DataUtils.putBoolean(preferenceStore, PrefKey.FIRST_CHECKPOINT, true);

        dialog.show();
    }

    @Override
    public void showPoorMansBonus(int completedCount) {
        Dialog dialog = UiUtils.createDialog(R.layout.daily_bonus_alert_present, getString(R.string.game__bonus),
                getString(R.string.give_hints__have_fun), 100, this, new LinearLayout(this));

        rateUsManager.setPopupCancelListener(dialog, PopupType.POOR_MANS_BONUS, 100, true);
        // Stores the completed-logo count of this giveaway, from which the next one is counted.
        DataUtils.setCount(preferenceStore, PrefKey.POOR_MANS_LAST_GIVEAWAY, completedCount);
        dialog.show();

    }

    @Override
    public void maybeShowRateUs(int solvedLogos) {
        // A finishing activity skips the rate-us check, since a dialog shown on a finishing
        // activity cannot attach to its window.
        if ( isFinishing() )
            return;

        rateUsManager.maybeShowRateUs(solvedLogos);
    }

    @Override
    public void onGuessWrong(int wrongGuesses) {
        // With a threshold of 50 or more, the unlock is re-sent on each later wrong guess.
        if ( wrongGuesses >= 50 )
            playGames.unlockAchievement(Achievement.WRONG_GUESS_50, 1);
    }

    @Override
    public boolean isActivityFinishing() {
        // Exposes the activity's finishing state to fragments through the interface.
        return isFinishing();
    }

    @Override
    public void resetHints() {
        GameState.getInstance().resetHints(this);
    }

    @Override
    public boolean isAdReady() {
        // Ad readiness, showing and release are all handled by the interstitial manager.
        return interstitial.isAdReady();
    }

    @Override
    public void showInterstitial() {
        interstitial.show(preferenceStore, GameState.getInstance(), this);
    }

    @Override
    public void releaseInterstitial() {
        interstitial.release();
    }

    public void logPage(int pageNumber) {
        // Logs only when the reported page is still the pager's current item, otherwise it logs
        // the mismatch and stops.
        int item = pager.getCurrentItem();
        if ( item != pageNumber ) {
            UiUtils.log("gameWrapper", "Current item: " + item + " diff than companyNumber: " + pageNumber);
            return;
        }

        // instantiateItem returns the fragment already held for this position, or creates one
        // through getItem.
        GameFragment page = (GameFragment) pagerAdapter.instantiateItem(pager, pageNumber);
        if ( page != null ) {
            UiUtils.log("gameWrapper", "page != null");
            // Guards level, its company list and the index before reading the company name for the
            // log.
            if ( level != null && level.getCompanies() != null
                    && level.getCompanies().size() > pageNumber ) {
                UiUtils.log("gameWrapper", "we have a company");
                UiUtils.log("gameWrapper", "" + level.getCompanies().get(pageNumber).getName());
            }
        }
        else {
            UiUtils.log("gameWrapper", "page is NULL");
        }
    }

    @Override
    public void onCompanyCompleted(Level companyLevel, LetterSelectionListener company,
            int completedCount,
            int wrongGuesses, boolean unlocked25, int perfectInRow, int totalPerfectCount) {

        GameState gameState = GameState.getInstance();
        // A per-level store built from the completed company's level. Flags written to it belong
        // to that level only.
        PreferenceStore levelPreferenceStore = new PreferenceStore(companyLevel, this);

        // A used hint or any wrong guess marks the whole level imperfect in the level store;
        // that flag is never cleared here.
        if ( company.isHintUsed() || wrongGuesses != 0 ) {
            DataUtils.putBoolean(levelPreferenceStore, PrefKey.NOT_A_PERFECT_LEVEL, true);
        }
        else {
            // All four perfect tiers get the same total, and each achievement's own target decides
            // when it completes.
            playGames.setAchievementSteps(Achievement.PERFECT_50, totalPerfectCount);
            playGames.setAchievementSteps(Achievement.PERFECT_100, totalPerfectCount);
            playGames.setAchievementSteps(Achievement.PERFECT_250, totalPerfectCount);
            playGames.setAchievementSteps(Achievement.PERFECT_500, totalPerfectCount);

            // The current perfect streak is passed as the second argument to each in-row tier,
            // where other unlock calls in this file pass 1.
            playGames.unlockAchievement(Achievement.PERFECT_10_IN_A_ROW, perfectInRow);
            playGames.unlockAchievement(Achievement.PERFECT_25_IN_A_ROW, perfectInRow);
            playGames.unlockAchievement(Achievement.PERFECT_50_IN_A_ROW, perfectInRow);
            playGames.unlockAchievement(Achievement.PERFECT_100_IN_A_ROW, perfectInRow);
        }

        // Level-wide achievements are checked only once this completion finishes the level. The
        // first-level achievement unlocks outright, and the higher tiers get the solved-level
        // count.
        if ( companyLevel.isCompleted() ) {
            int completedLevelsCount = gameState.countSolvedLevels();
            playGames.unlockAchievement(Achievement.COMPLETED_1_LEVELS, 1);
            playGames.setAchievementSteps(Achievement.COMPLETED_5_LEVELS, completedLevelsCount);
            playGames.setAchievementSteps(Achievement.COMPLETED_10_LEVELS, completedLevelsCount);
            playGames.setAchievementSteps(Achievement.COMPLETED_15_LEVELS, completedLevelsCount);
            playGames.setAchievementSteps(Achievement.COMPLETED_20_LEVELS, completedLevelsCount);
            playGames.setAchievementSteps(Achievement.COMPLETED_25_LEVELS, completedLevelsCount);

            // A missing hints flag defaults to false, so a level with no record counts as
            // completed without hints.
            if ( !DataUtils.getBoolean(levelPreferenceStore, PrefKey.USED_HINTS_IN_LEVEL, false) )
                playGames.unlockAchievement(Achievement.COMPLETE_LEVEL_WITHOUT_USING_HINTS, 1);

            // The flag is written above for this company too, so the last logo counts.
            if ( !DataUtils.getBoolean(levelPreferenceStore, PrefKey.NOT_A_PERFECT_LEVEL, false) )
                playGames.unlockAchievement(Achievement.COMPLETE_LEVEL_PERFECTLY, 1);
        }

        // The caller decides whether this completion unlocked level 25.
        if ( unlocked25 )
            playGames.unlockAchievement(Achievement.UNLOCK_LEVEL_25, 1);

        // Categories are compared by equals, so a company matches at most one of these six calls.
        // A company in none of them resets all six streaks.
        checkCategoryAchievements(company, BrandCategory.CARS, Achievement.SOLVE_50_CAR_LOGOS,
                gameState, PrefKey.CAR_LOGOS_IN_ROW, Achievement.SOLVE_5_CAR_LOGOS_IN_ROW);

        checkCategoryAchievements(company, BrandCategory.FINANCE, Achievement.SOLVE_50_FINANCE_LOGOS,
                gameState, PrefKey.FINANCE_LOGOS_IN_ROW, Achievement.SOLVE_5_FINANCE_LOGOS_IN_ROW);

        checkCategoryAchievements(company, BrandCategory.FASHIONBEAUTY,
                Achievement.SOLVE_50_FASHION_LOGOS, gameState, PrefKey.FASHION_LOGOS_IN_ROW,
                Achievement.SOLVE_5_FASHION_LOGOS_IN_ROW);

        checkCategoryAchievements(company, BrandCategory.ELECTRONICS,
                Achievement.SOLVE_50_ELECTRONICS_LOGOS, gameState, PrefKey.ELECTRONICS_LOGOS_IN_ROW,
                Achievement.SOLVE_5_ELECTRONICS_LOGOS_IN_ROW);

        checkCategoryAchievements(company, BrandCategory.GAMES,
                Achievement.SOLVE_50_VIDEO_GAMES_LOGOS, gameState, PrefKey.VIDEO_GAMES_LOGOS_IN_ROW,
                Achievement.SOLVE_5_VIDEO_GAMES_LOGOS_IN_ROW);

        checkCategoryAchievements(company, BrandCategory.TV,
                Achievement.SOLVE_50_TELEVISION_LOGOS, gameState, PrefKey.TELEVISION_LOGOS_IN_ROW,
                Achievement.SOLVE_5_TELEVISION_LOGOS_IN_ROW);

        // The game-wide completed count is set on every tier, from 10 up to 1000 logos.
        playGames.setAchievementSteps(Achievement.SOLVE_10_LOGOS, completedCount);
        playGames.setAchievementSteps(Achievement.SOLVE_50_LOGOS, completedCount);
        playGames.setAchievementSteps(Achievement.SOLVE_200_LOGOS, completedCount);
        playGames.setAchievementSteps(Achievement.SOLVE_500_LOGOS, completedCount);
        playGames.setAchievementSteps(Achievement.SOLVE_750_LOGOS, completedCount);
        playGames.setAchievementSteps(Achievement.SOLVE_1000_LOGOS, completedCount);

        // Points are read from the app store and submitted on every completion, changed or not.
        int playerScore = DataUtils.getInt(preferenceStore, PrefKey.POINTS);
        playGames.submitPointsScore(playerScore);

        // Only a new record is stored and submitted. Example: stored 7, streak 8 stores 8 and
        // submits it; a later call with 8 does neither.
        if ( perfectInRow > DataUtils.getInt(preferenceStore, PrefKey.MAX_PERFECT_IN_ROW) ) {
            DataUtils.setCount(preferenceStore, PrefKey.MAX_PERFECT_IN_ROW, perfectInRow);

            playGames.submitPerfectInRowScore(perfectInRow);
        }
    }

    //-----------------------------
    //      Lifecycle
    //-----------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The store is created first because later steps and every fragment callback read it.
        preferenceStore = new PreferenceStore(this);
        setContentView(R.layout.activity_game_wrapper);
        // GameState must be loaded before screenWidth is read and the adapter is created, since
        // fragments get that width in their arguments.
        GameState gameState = UiUtils.loadGameState(this);
        appPrefs = new AppPrefs(this);

        titleView = (TextView) findViewById(R.id.globalHeader__title);

        gameState.setupHeader(this, "");
        screenWidth = gameState.getScreenWidth();

        level = UiUtils.getLevel(this);
        int startingCompany = UiUtils.getStartingCompanyIndex(this);
        // Setting the title here is needed because setCurrentItem to the page already current,
        // such as 0 on a fresh pager, does not fire onPageSelected.
        updateTitle(startingCompany);

        pager = (ViewPager) findViewById(R.id.pager);
        // ViewPager raises a limit below 1 to 1, so neighbouring pages are still kept alive.
        pager.setOffscreenPageLimit(0);

        // The adapter keeps its own level reference, which onDestroy does not clear.
        pagerAdapter = new CompanyPagerAdapter(getSupportFragmentManager(), level);
        pager.setAdapter(pagerAdapter);

        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageScrollStateChanged(int position) { }

            @Override
            public void onPageSelected(int position) {
                // The title and the log follow every page change after this listener is added.
                updateTitle(position);
                logPage(position);
            }
        };

        pager.addOnPageChangeListener(pageListener);
        // The listener is added first so that a non-zero starting index updates the title and log
        // on selection.
        pager.setCurrentItem(startingCompany);

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // The activity is captured so the anonymous share callback can pass it to showMessage.
        final GameWrapperActivity activity = this;

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() { }
            @Override
            public void onError(FacebookException error) {
                // Only a share error shows a message. Cancel and success leave the screen as is.
                UiUtils.showMessage("Facebook "
                        + getString(R.string.global__error), "", activity);
            }
            @Override
            public void onSuccess(Sharer.Result result) { }
        });

        // The managers are created last in onCreate, before onStart signs in to Play Games and
        // onResume shows the interstitial.
        playGames = new PlayGamesManager(this);
        adView = UiUtils.createAdView(this, appPrefs);
        interstitial = new InterstitialManager(this);
        interstitial.attach(this);
        rateUsManager = new RateUsHintManager(this);
    }

    @Override
    protected void onPause() {
        if ( adView != null )
            adView.pause();

        // The reward video singleton is told of the pause before the super call.
        RewardVideoAd.getInstance(this).onActivityPaused(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameState gameState = GameState.getInstance();
        // Hints are reset and the interstitial is offered on every resume, not just the first. The
        // interstitial manager decides whether an ad actually shows.
        gameState.resetHints(this);
        if ( adView != null )
            adView.resume();

        RewardVideoAd.getInstance(this).onActivityResumed(this);
        interstitial.show(preferenceStore, gameState, this);
        // Popups queued while the activity was away are shown once it is back in front.
        UiUtils.showPendingPopups(this, GameState.getInstance(), rateUsManager);
    }

    @Override
    protected void onDestroy() {
        // Drops the references this activity holds and destroys the banner ad, then tells the
        // reward video singleton this activity is gone.
        pagerAdapter = null;
        pager = null;
        level = null;
        titleView = null;
        preferenceStore = null;
        playGames = null;

        if ( adView != null )
            adView.destroy();

        interstitial = null;
        RewardVideoAd.getInstance(this).onActivityDestroyed(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Sign-in on every start pairs with disconnect on every stop.
        playGames.signIn();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playGames.disconnect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        playGames.onConnectionFailed(connectionResult);
    }

    @Override
    public void onBackPressed() {
        int current = pager.getCurrentItem();
        // The current page index is saved before super finishes the activity, so the logo being
        // viewed can be read back later.
        DataUtils.setCount(preferenceStore, PrefKey.LOGO_NUMBER_ON_BACK_PRESSED, current);

        super.onBackPressed();
    }

    //-----------------------------
    //      Adapter
    //-----------------------------
    private class CompanyPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * This separate reference keeps the adapter working while the activity's field is still
         * set.
         */
        private Level level;

        public CompanyPagerAdapter(FragmentManager fm, Level level) {
            super(fm);
            this.level = level;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment that carries the level number, its company position
            // and the screen width in its arguments. FragmentStatePagerAdapter calls this only
            // when no fragment is held for that position.
            GameFragment fragment = new GameFragment();

            Bundle args = new Bundle();
            args.putInt("level", level.getNumber());
            args.putInt("company", position);
            args.putInt("screenWidth", screenWidth);

            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // One page per company in the level, in list order, which is what lets goToCompany use
            // indexOf as the page index.
            return level.getCompanies().size();
        }
    }
}
