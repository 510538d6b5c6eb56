/*
 * Shows the level-selection screen as a ListView with one row per Level, taken from the shared
 * GameState. Each row shows solved progress and points, or, if the level is locked, how much is
 * left to unlock it. Tapping an unlocked row starts LevelActivity with the level number in the
 * "level" extra. onCreate loads the game state, builds the header and the list, and then asks for
 * GDPR consent before it creates the banner ad. onPause saves the scroll position, and onResume
 * recomputes unlocks, rebuilds the adapter and restores that position; the ad objects follow the
 * activity lifecycle.
 */
package com.solvedor.logopuzzlequiz.logoquiz.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvedor.logopuzzlequiz.logoquiz.DataUtils;
import com.solvedor.logopuzzlequiz.logoquiz.GameState;
import com.solvedor.logopuzzlequiz.logoquiz.ImageLoader;
import com.solvedor.logopuzzlequiz.logoquiz.AppPrefs;
import com.solvedor.logopuzzlequiz.logoquiz.PreferenceStore;
import com.solvedor.logopuzzlequiz.logoquiz.PrefKey;
import com.solvedor.logopuzzlequiz.logoquiz.RateUsHintManager;
import com.solvedor.logopuzzlequiz.logoquiz.R;
import com.solvedor.logopuzzlequiz.logoquiz.TextSizes;
import com.solvedor.logopuzzlequiz.logoquiz.UiUtils;
import com.solvedor.logopuzzlequiz.logoquiz.GdprConsentManager;
import com.solvedor.logopuzzlequiz.logoquiz.ads.RewardVideoAd;
import com.solvedor.logopuzzlequiz.logoquiz.common.ConsentCallback;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.Level;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class ChooseLevelActivity extends Activity implements GameScreenProvider {

    private LayoutInflater inflater;
    private AppPrefs appPrefs;
    private RateUsHintManager rateUsManager;
    private AdView adView;
    private LevelListAdapter adapter;
    private ListView levelList;
    /**
     * Index of the first visible row saved in onPause; -1 means no pause has happened yet, so
     * onResume keeps the adapter built in onCreate.
     */
    private int savedFirstPosition = -1;
    /**
     * Pixel offset of the first visible row's top edge, passed back to setSelectionFromTop so the
     * list returns to the exact spot, not just the row.
     */
    private int savedScrollTop = 0;

    /**
     * getItem returns null and getItemId returns 0, so click handling works from the row position
     * alone.
     */
    public class LevelListAdapter extends BaseAdapter {
        List<Level> levels;

        public LevelListAdapter() {
            // Captures what getLevels returns at construction; to show newer counts, onResume
            // replaces the whole adapter instead of reusing this one.
            levels = GameState.getInstance().getLevels();
        }

        @Override
        public int getCount() {
            return levels.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Level level = levels.get(position);
            return createLevelView(position, level);
        }
    }

    private View createLevelView(int position, Level level) {
        final LinearLayout layout = new LinearLayout(this);
        // With attachToRoot true, the item layout is added inside the new LinearLayout, and that
        // wrapper is the row returned.
        inflater.inflate(R.layout.choose_level__list_item, layout, true);

        boolean isUnlocked = level.isUnlocked();

        TextView levelCircle = (TextView) layout.findViewById(R.id.chooseLevel__levelCircle);
        levelCircle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.chooseLevelActivity_circleButton));

        // Certain level numbers get a smaller title depending on the screen
        boolean useSmallLevelText = false;
        // Only the level numbers listed below can switch to the smaller title size, and only on
        // the screen types checked for each group; every other number keeps the default size.
        switch (level.getNumber()) {
            case -2:
            case -25:
            case -38:
                useSmallLevelText = UiUtils.isWideScreen(this) || UiUtils.isTallScreen(this);
                break;
            case -1:
            case -11:
            case -30:
            case -37:
                useSmallLevelText = UiUtils.isSmallScreen(this);
                break;
        }

        if (isUnlocked) {
            int levelIcon;
            if (!level.isBonus()) {
                int solvedCount = level.getSolvedCount();
                // Regular levels are colored by progress: 9 solved is red, 10 to 29 is yellow, and
                // 30 or more is green.
                if (solvedCount < 10) {
                    levelIcon = R.drawable.level_button_red_circle;
                } else if (solvedCount < 30) {
                    levelIcon = R.drawable.level_button_yellow_circle;
                } else {
                    levelIcon = R.drawable.level_button_green_circle;
                }
            } else {
                // Bonus levels always use their own icon, chosen by level number, whatever their
                // progress.
                levelIcon = UiUtils.getLevelIcon(level.getNumber());
            }

            setCircleBackground(layout, levelIcon);

            int solvedCount = level.getSolvedCount();
            int logoCount = level.getCompanies().size();
            // Shows progress as solved over total, for example 12 solved of 40 logos reads
            // "12/40".
            levelCircle.setText(solvedCount + "/" + logoCount);

            // Same navigation as the list's item listener in setupLevelList, set directly on the
            // row container.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChooseLevelActivity.this, LevelActivity.class);
                    intent.putExtra("level", level.getNumber());
                    startActivity(intent);
                }
            });
        } else {
            // Locked rows get no click listener, and the list's item listener also ignores them
            // through its isUnlocked check.
            layout.setClickable(false);

            int levelResource;
            if (!level.isBonus()) {
                levelResource = R.drawable.level_button_locked_circle;
                if (UiUtils.isSmallScreen(this)) {
                    // On small screens the padding of the progress area is removed for locked
                    // regular levels.
                    layout.findViewById(R.id.chooseLevel__levelProgressLayout).setPadding(0, 0, 0, 0);
                }
            } else {
                levelResource = UiUtils.getLevelIcon(level.getNumber());
            }

            setCircleBackground(layout, levelResource);
        }

        TextView levelText = (TextView) layout.findViewById(R.id.chooseLevel__levelText);
        TextSizes.TextSizeKey textSizeKey = useSmallLevelText ? TextSizes.TextSizeKey.chooseLevelActivity_LevelTextSmall : TextSizes.TextSizeKey.chooseLevelActivity_LevelText;
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(textSizeKey));
        // Bonus levels show a name from UiUtils; regular levels show the localized word for level
        // followed by the number, such as "Level 7".
        levelText.setText(level.isBonus() ? UiUtils.getLevelName(this, level.getNumber()) : getString(R.string.choose_level__level) + " " + level.getNumber());

        TextView pointsText = layout.findViewById(R.id.chooseLevel__pointsText);
        pointsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.chooseLevelActivity_pointsText));

        // The preference store is built per level, so the stored points read below belong to this
        // row's level.
        PreferenceStore preferenceStore = new PreferenceStore(level, this);

        if (isUnlocked) {
            int levelPoints = DataUtils.getInt(
                    preferenceStore,
                    PrefKey.LEVEL_POINTS
            );
            // A points total of zero or less hides the text instead of showing "0".
            if (levelPoints > 0) {
                pointsText.setText(getString(R.string.global__points) + " " + levelPoints);
            } else {
                pointsText.setVisibility(View.GONE);
            }
        } else {
            pointsText.setVisibility(View.GONE);
            // The progress bar is hidden for locked rows, although its progress value is still set
            // below.
            layout.findViewById(R.id.chooseLevel__progressBar).setVisibility(View.GONE);

            TextView lockedText = (TextView) layout.findViewById(R.id.chooseLevel__lockedText);
            GameState gameState = GameState.getInstance();
            // On screens flagged by UiUtils.isSmallScreen, the prefix is dropped and the text starts
            // with the remaining count.
            String answerLabel = UiUtils.isSmallScreen(this) ?
                    "" : getString(R.string.choose_level__answer) + " ";
            // The remaining count comes from GameState.getPointsRemaining and is placed before the
            // "logos to unlock" text.
            String lockedCount = String.valueOf(gameState.getPointsRemaining(level));
            lockedText.setText(answerLabel + lockedCount + " " + getString(R.string.choose_level__logos_to_unlock));
            lockedText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    TextSizes.getScaledTextSize(UiUtils.isSmallScreen(this) ?
                            TextSizes.TextSizeKey.chooseLevelActivity_lockedTextSmall :
                            TextSizes.TextSizeKey.chooseLevelActivity_lockedText));
            lockedText.setVisibility(View.VISIBLE);
        }

        // Integer percentage, truncated toward zero: 7 solved of 40 gives 700 / 40 = 17.
        int progress = level.getSolvedCount() * 100 / level.getCompanies().size();
        ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.chooseLevel__progressBar);
        progressBar.setProgress(progress);

        return layout;
    }

    private void setCircleBackground(LinearLayout layout, int resId) {
        RelativeLayout circleLayout = (RelativeLayout) layout.findViewById(R.id.chooseLevel_circleLayout);
        ViewGroup.LayoutParams params = circleLayout.getLayoutParams();
        // The drawable is scaled to the width and height in the circle's LayoutParams before it is
        // set as the background.
        ImageLoader.setScaledBackground(getResources(), resId, params.width, params.height, circleLayout);
    }

    private void requestConsent() {
        final GdprConsentManager consentManager = new GdprConsentManager();
        // The ad view is created only from the consent callback, so no banner is built until the
        // consent flow reports completion.
        consentManager.requestConsent(this, true, new ConsentCallback() {
            @Override
            public void onComplete() {
                loadAdView();
            }
        });
    }

    private void loadAdView() {
        adView = UiUtils.createAdView(this, appPrefs);
    }

    private void setupLevelList() {
        final GameState gameState = GameState.getInstance();
        // Unlocks are recomputed before the levels are read, so the listener and the adapter see
        // current lock states.
        gameState.updateUnlocks();

        // The item listener below closes over this list, so positions are looked up in the list
        // read at setup time.
        final List<Level> levels = gameState.getLevels();
        levelList = (ListView) findViewById(R.id.chooseLevelList);

        levelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> parent, View itemView, int position, long id) {
                Level level = levels.get(position);
                if (level.isUnlocked()) {
                    Intent intent = new Intent(ChooseLevelActivity.this, LevelActivity.class);
                    intent.putExtra("level", level.getNumber());
                    startActivity(intent);
                }
            }
        });

        adapter = new LevelListAdapter();
        levelList.setAdapter(adapter);
    }

    @Override
    public RateUsHintManager getRateUsHintManager() {
        return rateUsManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_level);

        // The game state is loaded before the header and the level list are built from it.
        GameState gameState = UiUtils.loadGameState(this);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        appPrefs = new AppPrefs(this);

        gameState.setupHeader(this, getString(R.string.choose_level__choose_level));

        setupLevelList();
        requestConsent();

        // The rate-us manager is created in onCreate, before onResume passes it to
        // showPendingPopups.
        rateUsManager = new RateUsHintManager(this);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        // These references are dropped when the activity is destroyed; the ad view is destroyed
        // first if consent ever created it.
        inflater = null;
        adapter = null;
        levelList = null;

        // The reward video singleton is told about each destroy, pause and resume of this
        // activity.
        RewardVideoAd.getInstance(this).onActivityDestroyed(this);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Remember the scroll position so the list can be restored on resume
        savedFirstPosition = levelList.getFirstVisiblePosition();
        View firstTopView = levelList.getChildAt(0);
        // If the list has no visible child, the offset falls back to 0.
        savedScrollTop = (firstTopView != null) ? firstTopView.getTop() : 0;

        if (adView != null) {
            adView.pause();
        }

        RewardVideoAd.getInstance(this).onActivityPaused(this);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameState gameState = GameState.getInstance();
        // Unlocks and hints are refreshed on each resume, before any rows are rebuilt.
        gameState.updateUnlocks();
        gameState.resetHints(this);

        // After a pause, a new adapter forces every row to be rebuilt with fresh counts, and then
        // the saved scroll position is applied.
        if (savedFirstPosition >= 0) {
            adapter = new LevelListAdapter();
            levelList.setAdapter(adapter);
            levelList.setSelectionFromTop(savedFirstPosition, savedScrollTop);
        }

        // The hint bulb is refreshed on each resume, and then any pending popups are shown with
        // the rate-us manager.
        gameState.updateBulb(this);
        UiUtils.showPendingPopups(this, GameState.getInstance(), rateUsManager);

        if (adView != null) {
            adView.resume();
        }

        RewardVideoAd.getInstance(this).onActivityResumed(this);
    }
}
