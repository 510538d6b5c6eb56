/*
 * Holds the game model for the whole process as one lazily created instance: a flat list of every
 * logo item, the ordered list of levels those items belong to, and screen sizes measured once per
 * load. Catalog setup adds levels through createLevelGroup and logos through addItem, so the order
 * of those calls fixes the level order that unlock thresholds are computed from. refreshProgress
 * loads each item's saved flags from its PreferenceStore. The unlock methods then compare the
 * count of completed items with each level's threshold. The same screen width drives the pixel
 * helpers here and the sizes in TextSizes, so initScreenSize must run before headers are set up.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvedor.logopuzzlequiz.logoquiz.model.config.BrandCategory;
import com.solvedor.logopuzzlequiz.logoquiz.model.config.LevelGroup;
import com.solvedor.logopuzzlequiz.logoquiz.model.config.PointTier;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.LetterSelectionListener;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.Level;
import com.solvedor.logopuzzlequiz.logoquiz.ClickListener;

import java.util.ArrayList;
import java.util.List;

public class GameState {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static GameState instance;

	/**
	 * Walks the levels in list order and unlocks only the first locked level that now qualifies,
	 * returning its number. It returns 0 when no locked level qualifies. Levels that are already
	 * unlocked are skipped and never relocked here.
	 */
	public int unlockNextLevel() {
		int points = countCompletedItems();
		for (Level level : levels) {
			if (level.isUnlocked()) {
				continue;
			}
			if (isLevelUnlocked(level, points)) {
				level.setUnlocked(true);
				return level.getNumber();

			}
		}

		return 0;
	}

	/**
	 * Recomputes every level's flag from scratch. Unlike unlockNextLevel, this can also lock a
	 * level whose condition no longer holds.
	 */
	public void updateUnlocks() {
		int completedItems = countCompletedItems();
		for (Level level : levels) {
			level.setUnlocked(isLevelUnlocked(level, completedItems));
		}
	}

	/**
	 * Linear search by number; a number not in the list throws IllegalStateException instead of
	 * returning null.
	 */
	public Level findLevel(int number) {
		for (Level level : levels) {
			if (level.getNumber() == number) {
				return level;
			}
		}

		throw new IllegalStateException("Unrecognized level number");
	}

	private GameState() {
	}

	public static GameState getInstance() {
		if (instance == null) {
			instance = new GameState();
		}

		return instance;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isReady() {
		return ready;
	}

	public List<Level> getLevels() {
		return levels;
	}

	public int countCompletedItems() {
		int count = 0;
		for (LetterSelectionListener item : items) {
			if (item.isCompleted()) {
				count++;
			}
		}

		return count;
	}

	/**
	 * A hint counts as used when the stored HINTS_USED is above zero.
	 */
	public void refreshProgress(Context context) {
		for (LetterSelectionListener item : items) {
			PreferenceStore itemState = new PreferenceStore(item, context);
			item.setCompleted(DataUtils.getBoolean(itemState, PrefKey.COMPANY_COMPLETED));
			item.setCategoryRevealed(DataUtils.getBoolean(itemState, PrefKey.CATEGORY_SHOWN));
			item.setHintUsed(DataUtils.getInt(itemState, PrefKey.HINTS_USED) > 0);

			// An unsolved item can still pick up progress that was saved under one of its
			// alternative words.
			if (!item.isCompleted()) {
				restoreProgress(item, context, itemState);
			}
		}
	}

	/**
	 * Checks the item's words in order. At the first word whose own store marks it completed, the
	 * item is marked completed and that word's saved fields are copied into the item's store, so
	 * later loads find them directly. The break means any later words are ignored.
	 */
	private void restoreProgress(LetterSelectionListener item, Context context, PreferenceStore stateStore) {
		for (String word : item.getWords()) {
			// This temporary item, built from only the word and brand, serves to open the store
			// saved for that word.
			LetterSelectionListener wordItem = new LetterSelectionListener(word, item.getBrand());
			PreferenceStore wordState = new PreferenceStore(wordItem, context);

			if (DataUtils.getBoolean(wordState, PrefKey.COMPANY_COMPLETED)) {
				boolean categoryShown = DataUtils.getBoolean(wordState, PrefKey.CATEGORY_SHOWN);
				int hintsUsed = DataUtils.getInt(wordState, PrefKey.HINTS_USED);
				int wrongGuess = DataUtils.getInt(wordState, PrefKey.WRONG_GUESS);
				// A missing POINTS_TO_GET falls back to the item's difficulty points, and a
				// missing SOLVED_PERFECTLY falls back to false.
				int pointsToGet = DataUtils.getInt(wordState, PrefKey.POINTS_TO_GET, item.getDifficulty().getPoints());
				boolean solvedPerfectly = DataUtils.getBoolean(wordState, PrefKey.SOLVED_PERFECTLY, false);
				int extraPoints = DataUtils.getInt(wordState, PrefKey.EXTRA_POINTS);

				item.setCompleted(true);
				item.setCategoryRevealed(categoryShown);
				item.setHintUsed(hintsUsed > 0);

				DataUtils.putBoolean(stateStore, PrefKey.COMPANY_COMPLETED, true);
				DataUtils.putBoolean(stateStore, PrefKey.CATEGORY_SHOWN, categoryShown);
				DataUtils.putInt(stateStore, PrefKey.HINTS_USED, hintsUsed);
				DataUtils.putInt(stateStore, PrefKey.WRONG_GUESS, wrongGuess);
				DataUtils.putInt(stateStore, PrefKey.POINTS_TO_GET, pointsToGet);
				DataUtils.putBoolean(stateStore, PrefKey.SOLVED_PERFECTLY, solvedPerfectly);
				DataUtils.putInt(stateStore, PrefKey.EXTRA_POINTS, extraPoints);
				break;
			}
		}
	}

	public int countUnlockedLevels() {
		int count = 0;
		for (Level level : levels) {
			if (level.isUnlocked()) {
				count++;
			}
		}

		return count;
	}

	/**
	 * A level opens when it has a solved logo, or when a later non-bonus level has a solved logo
	 * (bonus levels are excluded from this rule), or when the completed count reaches its threshold.
	 */
	private boolean isLevelUnlocked(Level level, int points) {
		// Any solved logo keeps the level open, whatever the total.
		if (level.getSolvedCount() > 0) {
			return true;
		}

		// A solved logo in a higher non-bonus level keeps this one open too.
		if (!level.isBonus() && hasUnlockableLevelAbove(level.getNumber())) {
			return true;
		}

		// Passes once the completed count reaches the threshold: a threshold of 25 with 25
		// completed items gives 25 - 25 = 0.
		return this.calculatePoints(level.getNumber()) - points <= 0;
	}

	/**
	 * Computes the threshold from the levels listed before the given one: 25 per standard level
	 * plus 5 per bonus level, minus 25, or minus 35 when the target is a bonus level. The first
	 * level gets 0 - 25 = -25, so it opens with nothing solved. A standard level after two
	 * standard levels needs 50 - 25 = 25. A bonus level after four standard levels and one bonus
	 * level needs 100 + 5 - 35 = 70.
	 */
	private int calculatePoints(int levelNumber) {
		int standard = 0;
		int bonus = 0;

		Level level = null;
		for (Level l : levels) {
			if (l.getNumber() == levelNumber) {
				level = l;
				break;
			}

			if (l.isBonus()) {
				bonus++;
			} else {
				standard++;
			}
		}

		// An unknown number leaves level null after every level has been counted, so the standard
		// formula applies.
		if (level != null && level.isBonus()) {
			return 5 * bonus + 25 * standard - 35;
		}

		return 5 * bonus + 25 * standard - 25;
	}

	private boolean hasUnlockableLevelAbove(int levelNumber) {
		for (Level level : levels) {
			if (!level.isBonus() && level.getNumber() > levelNumber && level.getSolvedCount() > 0) {
				return true;
			}
		}

		return false;
	}

	private boolean ready = false;
	/**
	 * Sizes are in pixels and are measured by initScreenSize; the width is the base for every
	 * scaling helper.
	 */
	private int screenWidth;
	private int dpWidth;
	private List<LetterSelectionListener> items = new ArrayList<LetterSelectionListener>();
	/**
	 * Kept in creation order, which calculatePoints relies on.
	 */
	private List<Level> levels = new ArrayList<Level>();

	private int screenHeight;

	private int widthRatio;

	/**
	 * Zero or negative means the threshold is met. For example, a threshold of 25 with 30
	 * completed items returns -5.
	 */
	public int getPointsRemaining(Level currentLevel) {
		return calculatePoints(currentLevel.getNumber()) - this.countCompletedItems();
	}

	protected LevelGroup createLevelGroup(int levelNumber, Context context) {
		Level level = new Level(levelNumber);
		levels.add(level);

		LevelGroup group = new LevelGroup();
		group.level = level;
		group.context = context;
		return group;
	}

	protected LetterSelectionListener addOrderedItem(String logoName, int image, int order, BrandCategory category, LevelGroup levelGroup, PointTier pointTier) {
		LetterSelectionListener item = addItem(logoName, image, category, levelGroup, pointTier);
		item.setOrder(order);

		return item;
	}

	/**
	 * Attaches the new item to both its level and the global list. A group index is set only while
	 * the group's counter is positive, and the counter then advances: starting from 1, the first
	 * item gets index 1 and the next gets 2. With a counter of 0, no index is set.
	 */
	protected LetterSelectionListener addItem(String logoName, int image, BrandCategory category, LevelGroup levelGroup, PointTier pointTier) {
		Level level = levelGroup.level;

		LetterSelectionListener item = new LetterSelectionListener(logoName, pointTier, image, level, category);
		if (levelGroup.counter > 0) {
			item.setGroupIndex(levelGroup.counter);
			levelGroup.counter++;
		}
		level.addItem(item);
		items.add(item);

		return item;
	}

	public int getDpWidth() {
		return dpWidth;
	}

	/**
	 * Wires up the shared header: the title, a back area that finishes the activity, text sizes
	 * scaled from the screen width, the hints counter and the bulb button.
	 */
	public void setupHeader(final Activity activity, String titleText) {
		TextView title = (TextView) activity.findViewById(R.id.globalHeader__title);
		title.setText(titleText);

		LinearLayout backLayout = (LinearLayout) activity.findViewById(R.id.globalHeader__arrowLayout);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		TextView hintsTitle = (TextView) activity.findViewById(R.id.globalHeader_hintsText);
		TextView hintsValue = (TextView) activity.findViewById(R.id.globalHeader_hintsTextValue);

		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.global_headerTitle));

		String language = UiUtils.getLanguage(activity);
		TextSizes.TextSizeKey hintsTitleTextSize;
		// Only these three language codes get the smaller hints title; every other code, and a
		// null language, uses the regular size.
		if (language != null && ("be".equals(language) || "hu".equals(language) || "ro".equals(language))) {
			hintsTitleTextSize = TextSizes.TextSizeKey.global_headerHintsSmall;
		} else {
			hintsTitleTextSize = TextSizes.TextSizeKey.global_headerHints;
		}
		hintsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(hintsTitleTextSize));

		hintsValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.global_headerHints));

		resetHintsCount(activity);

		LinearLayout bulbLayout = (LinearLayout) activity.findViewById(R.id.globalHeader_bulbLayout);
		// A tap opens the hints dialog and records in AppPrefs that the free hints icon was
		// clicked.
		bulbLayout.setOnClickListener(new ClickListener() {
			@Override
			public void onClicked(View v) {
				UiUtils.log("videoRewardAd", "Handling bulb click for " + activity.getClass().getSimpleName());

				DataUtils.getInt(new PreferenceStore(activity), PrefKey.FREE_HINTS_REMINDER_SHOWN, 0);
				countCompletedItems();

				HintsDialog dialog = new HintsDialog(activity);

				AppPrefs prefs = new AppPrefs(activity);
				DataUtils.putBoolean(prefs, PrefKey.FREE_HINTS_ICON_CLICKED, true);

				dialog.show();

			}
		});

		// When no hints are available, the bulb image from the layout stays as it is.
		if (HintsDialog.hasHintsAvailable(new PreferenceStore(activity))) {
			showBulbMark(activity);
		}
	}

	/**
	 * returns true if it initialized screen size and false if items are
	 * already loaded, in which case nothing is measured
	 */
	public boolean initScreenSize(Activity context) {
		// Skipped once items exist; after reset empties them, the next call measures again.
		if (items.size() > 0) {
			return false;
		}

		Display display = context.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		// Width as a whole percentage of height: 1080 by 1920 gives 108000 / 1920 = 56.
		widthRatio = screenWidth * 100 / screenHeight;

		android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
		display.getMetrics(metrics);
		float logicalDensity = context.getResources().getDisplayMetrics().density;

		// For example, 1080 pixels at density 3.0 gives 360 dp.
		dpWidth = (int) (metrics.widthPixels / logicalDensity);

		return true;
	}

	public boolean loadCatalog(Context context) {
		return LogoCatalog.populateIfEmpty(items, levels, context);
	}

	/**
	 * Screen sizes are kept, so only the catalog is rebuilt.
	 */
	public void reset() {
		items.clear();
		levels.clear();
	}

	/**
	 * Takes a size meant for a 320-pixel-wide screen: at 1080 pixels, 10 becomes 10800 / 320 = 33
	 * after integer division.
	 */
	public int scaleToWidth(int defaultSize) {
		return screenWidth * defaultSize / 320;
	}

	public int countCompletedInCategory(BrandCategory category) {
		int count = 0;
		for (LetterSelectionListener item : items) {
			if (item.isCompleted() && item.getCategory().equals(category)) {
				count++;
			}
		}

		return count;
	}

	public int countPlayedLevels() {
		int count = 0;
		for (Level level : levels) {
			if (level.isCompleted()) {
				count++;
			}
		}

		return count;
	}

	public int countSolvedLevels() {
		int count = 0;
		for (Level level : levels) {
			if (level.isCompleted()) {
				count++;
			}
		}

		return count;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getItemCount() {
		return items.size();
	}

	public void showBulbIdleOrHints(Activity activity, int hintsUsed) {
		showHintsCount(activity, hintsUsed);
	}

	private void showHintsCount(Activity activity, int hintsUsed) {
		PreferenceStore store = new PreferenceStore(activity);
		// Shows the stored total, 50 when nothing is stored, minus hintsUsed; for example, 50 with
		// 3 used shows 47.
		int hints = DataUtils.getInt(store, PrefKey.HINT_POINTS, 50);

		TextView hintsValue = (TextView) activity.findViewById(R.id.globalHeader_hintsTextValue);
		hintsValue.setText("" + (hints - hintsUsed));
	}

	public void showBulbIdle(Activity activity) {
		ImageView bulb = (ImageView) activity.findViewById(R.id.globalHeader_bulb);
		bulb.setImageBitmap(ImageLoader.loadBitmap(activity.getResources(), R.drawable.n_bulb, activity));
	}

	private void showBulbMark(Activity activity) {
		ImageView bulb = (ImageView) activity.findViewById(R.id.globalHeader_bulb);
		bulb.setImageBitmap(ImageLoader.loadBitmap(activity.getResources(), R.drawable.n_bulb_mark, activity));
	}

	public void resetHints(Activity activity) {
		resetHintsCount(activity);
	}

	private void resetHintsCount(Activity activity) {
		showHintsCount(activity, 0);
	}

	/**
	 * Converts dp to pixels with the density initScreenSize measured.
	 */
	public int dpToPx(int dp) {
		// Uses screenWidth / dpWidth as the density: 1080 / 360 = 3, so 10 dp gives 30 px. Needs
		// initScreenSize to have set a nonzero dpWidth.
		return Math.round(dp * (float) screenWidth / dpWidth);
	}

	public int percentOfWidth(int percent) {
		return screenWidth * percent / 100;
	}

	public int getWidthRatio() {
		return widthRatio;
	}

	public int getLevelCount() {
		return levels.size();
	}

	/**
	 * Sizes the layout from the bulb's left edge on screen to the right edge of the screen.
	 * Returns without change if the layout or the bulb is missing. The layout params must be
	 * RelativeLayout.LayoutParams, or the cast throws.
	 */
	public void fitLayoutToBulb(Activity activity, LinearLayout theLayout) {
		if (theLayout == null) {
			return;
		}

		ImageView bulb = (ImageView) activity.findViewById(R.id.globalHeader_bulb);
		if (bulb == null) {
			return;
		}
		int[] location = new int[2];
		bulb.getLocationOnScreen(location);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) theLayout.getLayoutParams();
		params.width = screenWidth - location[0];
	}

	/**
	 * Can switch the icon either way, while setupHeader only ever adds the mark.
	 */
	public void updateBulb(Activity activity) {
		if (HintsDialog.hasHintsAvailable(new PreferenceStore(activity))) {
			showBulbMark(activity);
		} else {
			showBulbIdle(activity);
		}
	}
}
