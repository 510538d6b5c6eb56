/*
 * Runs one logo puzzle screen: the logo image, a letter board for guessing, a hint shop popup, a
 * points button and a panel shown once the logo is solved. onCreateView reads the level number and
 * company index from the arguments and opens company, global and level PreferenceStores. It then
 * either shows the finished view or builds the animations and calls setupGame. Board guesses reach
 * handleGuess through a BoardListener: a wrong guess costs points and shows a dialog, while a
 * correct one goes to completeCompany, which awards points and hints, updates the perfect streak
 * and picks a single follow-up popup or none. Hints bought in showHintsPopup pass through useHint
 * and deductPoints, which update the stored counters and the points button. The host activity is
 * taken as GameListener in onAttach, and it and the stores are cleared in onDestroyView.
 */
package com.solvedor.logopuzzlequiz.logoquiz.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvedor.logopuzzlequiz.logoquiz.Achievement;
import com.solvedor.logopuzzlequiz.logoquiz.AppPrefs;
import com.solvedor.logopuzzlequiz.logoquiz.DataUtils;
import com.solvedor.logopuzzlequiz.logoquiz.GameState;
import com.solvedor.logopuzzlequiz.logoquiz.ImageLoader;
import com.solvedor.logopuzzlequiz.logoquiz.PrefKey;
import com.solvedor.logopuzzlequiz.logoquiz.PreferenceStore;
import com.solvedor.logopuzzlequiz.logoquiz.R;
import com.solvedor.logopuzzlequiz.logoquiz.RateUsHintManager;
import com.solvedor.logopuzzlequiz.logoquiz.ClickListener;
import com.solvedor.logopuzzlequiz.logoquiz.GameListener;
import com.solvedor.logopuzzlequiz.logoquiz.TextSizes;
import com.solvedor.logopuzzlequiz.logoquiz.TextSizes.TextSizeKey;
import com.solvedor.logopuzzlequiz.logoquiz.UiUtils;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.Level;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.LetterSelectionListener;
import com.solvedor.logopuzzlequiz.logoquiz.model.config.BrandCategory;
import com.solvedor.logopuzzlequiz.logoquiz.game.board.BoardListener;
import com.solvedor.logopuzzlequiz.logoquiz.game.board.ButtonAction;
import com.solvedor.logopuzzlequiz.logoquiz.game.board.LetterBoard;

import java.util.Locale;

public class GameFragment extends Fragment {

    private static final String  TAG = "GameActivity";

    /**
     * Root of the inflated activity_game layout, set in onCreateView; onResume and
     * showFreeHintsTooltip read this field, while most other methods take the root as a parameter.
     */
    private ViewGroup   rootView;
    /**
     * Host activity cast to GameListener in onAttach; it stays null if the activity does not
     * implement the interface, and is cleared in onDestroyView.
     */
    private GameListener      listener;
    /**
     * Board created in setupGame for unfinished logos only, so it stays null when the fragment
     * opens on a completed logo; onDestroyView releases it.
     */
    private LetterBoard guessController;
    /**
     * Bitmap currently shown in logoImage for a single logo, kept so onDestroyView can recycle it;
     * the two bitmaps of a completed dual logo are set straight into their views and are not
     * stored here.
     */
    private Bitmap logoBitmap;
    /**
     * Fade and slide parts of hintAnimationSet, kept as fields because showHintAnimation sets
     * their duration again on every call before starting the set.
     */
    private Animation           hintFadeAnim;
    private TranslateAnimation  hintSlideAnim;
    /**
     * Built by setupHintAnimation and setupHintBonusAnimation, which run only for unfinished
     * logos; completeCompany starts them when hints are awarded.
     */
    private AnimationSet        hintAnimationSet;
    private AnimationSet        hintBonusAnimationSet;

    private ImageView logoImage;

    /**
     * Last visibility passed to setUserVisibleHint, read by onCreateView to show the free hints
     * tooltip once the view exists.
     */
    private boolean tooltipPending = false;
    private PreferenceStore      globalStorage;
    private PreferenceStore      companyStorage;
    private PreferenceStore      levelStorage;
    /**
     * Set by the first hint row click and reset each time the popup is built, so a second tap on
     * any row before the dialog closes does nothing.
     */
    private boolean     hintBusy = false;

    private Context context;
    
    private int getWidthRatio(GameState gameState) {
    	return gameState.getWidthRatio();
    }
    
    /**
     * Looks up a string resource named "category_" followed by the category's toString in
     * UiUtils.PACKAGE_NAME; if no such resource exists, getIdentifier returns 0 and getString
     * throws Resources.NotFoundException.
     */
    private String getCategoryName(BrandCategory cat) {
        int id = getResources().getIdentifier("category_" + cat.toString(), "string", UiUtils.PACKAGE_NAME);
        return getString(id);
    }

	/**
	 * Slide-and-fade set for the "-N" points label, built by setupPointsAnimation and started by
	 * showPointsDeduction.
	 */
	private AnimationSet pointsAnimationSet;

	/**
	 * Sizes are in units of a 320-wide screen and resizeView scales them to the real width; the
	 * side panels get only a width, because a height of 0 leaves the current height in place.
	 */
	private void resizeSingleLayout(int screenWidth, int logoSize,
			int hintButtonSize) {
		UiUtils.log(TAG, "Resizing single layout: " + logoSize + " " + hintButtonSize);
		resizeView(rootView, screenWidth, R.id.logoImage, logoSize, logoSize);
	    resizeView(rootView, screenWidth, R.id.logoPanelLeft, hintButtonSize, 0);
	    resizeView(rootView, screenWidth, R.id.logoPanelRight, hintButtonSize, 0);
	}

	/**
	 * The dual container and both images are made square, the images a little under half the
	 * container so the two fit side by side or stacked inside it.
	 */
	private void resizeDualLayout(int screenWidth, int containerSize,
			int imageSize, int hintButtonSize) {
		UiUtils.log(TAG, "Resizing dual layout: " + containerSize + " " + imageSize + " " + hintButtonSize);
	    resizeView(rootView, screenWidth, R.id.gameActivity__logoDualImageLayout,
	            containerSize, containerSize);
	    resizeView(rootView, screenWidth, R.id.gameActivity__logoImageOne, imageSize, imageSize);
	    resizeView(rootView, screenWidth, R.id.gameActivity__logoImageTwo, imageSize, imageSize);
	    resizeView(rootView, screenWidth, R.id.logoPanelLeft, hintButtonSize, 0);
	    resizeView(rootView, screenWidth, R.id.logoPanelRight, hintButtonSize, 0);
	}

	/**
	 * Applies the single layout sizes, and a bottom margin scaled by GameState only when
	 * marginBottom is set; resizeGuessingLayout, its one caller here, passes false, so params is
	 * left as it was.
	 */
	private void resizeWithMargin(int screenWidth, int logoSize,
			int hintButtonSize, int margin, boolean marginBottom,
			GameState gameState, LinearLayout.LayoutParams params) {
		resizeSingleLayout(screenWidth, logoSize, hintButtonSize);
		if (marginBottom) {
			    params.setMargins(0, 0, 0, gameState.scaleToWidth(margin));
			}
	}

	private void hideView(int id, LinearLayout layout) {
		((ImageView) layout.findViewById(id)).setVisibility(View.GONE);
	}

	/**
	 * Bookkeeping shared by every hint row, run before the caller deducts logo points: it marks
	 * the company as hinted, which rules out a perfect solve in completeCompany, counts the hint
	 * for the company, spends cost from the global HINT_POINTS and resets the perfect streak to 0.
	 * The 50 passed to decrement is the same figure this class uses as the HINT_POINTS default.
	 */
	private void useHint(int cost, LetterSelectionListener company, PrefKey key, Achievement achievement, GameState gameState) {
        company.setHintUsed(true);
		DataUtils.increment(companyStorage, PrefKey.HINTS_USED);
		DataUtils.decrement(globalStorage, PrefKey.HINT_POINTS, cost, 50);
		DataUtils.putInt(globalStorage, PrefKey.CURRENT_PERFECT_COUNT, 0);
		listener.resetHints();
		 
		// Flags the level as hinted, then bumps the per-type counter, whose new value feeds
		// onHintUsed.
		DataUtils.putBoolean(levelStorage, PrefKey.USED_HINTS_IN_LEVEL, true);
		int hintTypeUses = DataUtils.increment(globalStorage, key);
		// The totals that onHintUsed reads for the every-hint and hint-count achievements.
		DataUtils.increment(globalStorage, PrefKey.TOTAL_HINTS_USED);
		// A per-type count of 1 means this hint type was just used for the first time, so
		// HINT_TYPES_USED rises once for each distinct type.
		if (hintTypeUses == 1) {
			DataUtils.increment(globalStorage, PrefKey.HINT_TYPES_USED);
		}
		listener.onHintUsed(achievement, hintTypeUses);
	}

	/**
	 * Called by both resize methods with the computed ratio and does nothing with it.
	 */
	private void emptyHook(int ratio, GameState gameState) {
		 // do nothing
	}

	/**
	 * Swaps the hints, clear and back buttons for a prompt while a letter or word selection is
	 * pending; the selectionFinished action in setupGame restores them and hides the prompt again.
	 */
	private void showHintsText(View rootView, String message) {
	    UiUtils.setViewVisibility(rootView, R.id.gameActivity__hintsButtonLayout, View.GONE);
	    UiUtils.setViewVisibility(rootView, R.id.gameActivity__clearButton, View.GONE);
	    UiUtils.setViewVisibility(rootView, R.id.gameActivity__backButton, View.GONE);
	    
	    TextView hintsText = (TextView)rootView.findViewById(R.id.gameActivity__hintsText);
	    hintsText.setText(message);
	    hintsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
	            TextSizes.getScaledTextSize(TextSizeKey.gameActivity_selectionText));
	    hintsText.setVisibility(View.VISIBLE);
	}

	private TranslateAnimation completedSlideAnim;

	/**
	 * Builds a four-stage bounce for the stats panel, with distances in 320-wide units. For a
	 * screen width of 640: slideUp 340, componentShift 40, overshoot 20 and boostUp 10, so the
	 * panel moves from +340 to -40 in 175 ms, to +20 in 75 ms, to -10 in 75 ms and to 0 in 50 ms.
	 */
	private void setupStatsAnimation(ViewGroup rootView) {
	    final LinearLayout statsLayout = (LinearLayout) rootView.findViewById(R.id.gameActivity__statsLayout);

	    int screenWidth = GameState.getInstance().getScreenWidth();
	    int slideUp = 170 * screenWidth / 320;
	    int componentShift = 20 * screenWidth / 320;

	    int overshoot = 10 * screenWidth / 320;
	    int boostUp = 5 * screenWidth / 320;

	    // Only this first stage is kept in a field; showCompletedLayout starts it, so this method
	    // must run before a completion is animated.
	    completedSlideAnim = new TranslateAnimation(0, 0, slideUp, -componentShift);
	    completedSlideAnim.setDuration(175);
	    // fillAfter is false on every stage, so the offset is dropped when each stage ends; each
	    // next stage starts from where the previous one stopped, which keeps the motion
	    // continuous.
	    completedSlideAnim.setFillAfter(false);

	    final TranslateAnimation downAnim = new TranslateAnimation(0, 0, -componentShift, overshoot);
	    final TranslateAnimation   upAnim = new TranslateAnimation(0, 0, overshoot, -boostUp);

	    final TranslateAnimation settleAnim = new TranslateAnimation(0, 0, -boostUp, 0);
	    
	    completedSlideAnim.setAnimationListener((new Animation.AnimationListener() {

	        // Each stage's end listener starts the next stage on the same layout; settleAnim has
	        // no listener and closes the chain at offset 0.
	        public void onAnimationEnd(Animation animation) {
	            statsLayout.startAnimation(downAnim);
	        }

	        public void onAnimationRepeat(Animation animation) {
	            // do nothing
	        }

	        public void onAnimationStart(Animation animation) {
	            // do nothing
	        }
	    }));
	    downAnim.setDuration(75);
	    downAnim.setFillAfter(false);
	    downAnim.setAnimationListener((new Animation.AnimationListener() {

	        public void onAnimationEnd(Animation animation) {
	            statsLayout.startAnimation(upAnim);
	        }

	        public void onAnimationRepeat(Animation animation) {
	            // do nothing
	        }

	        public void onAnimationStart(Animation animation) {
	            // do nothing
	        }
	    }));
	    upAnim.setDuration(75);
	    upAnim.setFillAfter(false);
	    upAnim.setAnimationListener((new Animation.AnimationListener() {

	        public void onAnimationEnd(Animation animation) {
	            statsLayout.startAnimation(settleAnim);
	        }

	        public void onAnimationRepeat(Animation animation) {
	            // do nothing
	        }

	        public void onAnimationStart(Animation animation) {
	            // do nothing
	        }
	    }));
	    settleAnim.setDuration(50);
	    settleAnim.setFillAfter(false);
	}

	/**
	 * Durations are set on the child animations rather than on the set, which is why hintFadeAnim
	 * and hintSlideAnim are kept as fields; the set's listener shows the layout at the start and
	 * hides it at the end.
	 */
	private void showHintAnimation(ViewGroup rootView, int points, int animationDuration) {
        hintFadeAnim.setDuration(animationDuration);
        hintSlideAnim.setDuration(animationDuration);

        TextView  hintAnimText   = (TextView)  rootView.findViewById(R.id.gameActivity__hintAnimText);
        LinearLayout hintAnimLayout = (LinearLayout) rootView.findViewById(R.id.gameActivity__hintAnimLayout);

        hintAnimText.setText("+" + points);
        hintAnimLayout.startAnimation(hintAnimationSet);
    }

	/**
	 * w and h are in 320-wide units, and a value of 0 or below leaves that dimension unchanged.
	 * Example: w 140 on a 1080-pixel screen gives 140 * 1080 / 320 = 472, since integer division
	 * drops the .5.
	 */
	private void resizeView(ViewGroup rootView, int screenWidth, int viewId, int w, int h) {
        View view = rootView.findViewById(viewId);

        int newW = w * screenWidth / 320;
        int newH = h * screenWidth / 320;

        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (w > 0) {
            p.width = newW;
        }
        if (h > 0) {
            p.height = newH;
        }
        
        view.requestLayout();
    }

	/**
	 * Rebuilt on every open. Each row costs hint points and also takes a percent of the logo's
	 * remaining points: random letter 1 and 5%, selected letter 2 and 10%, selected word 5 and
	 * 20%, category 1 and 5%, remove extra letters 3 and 10%, solve 9 and 40%. A row the player
	 * cannot afford is dimmed and gets no click listener.
	 */
	private void showHintsPopup(final ViewGroup rootView, final LetterSelectionListener company, final Level level, final LetterBoard guessController,
			final ButtonAction buttonAction) {
		final GameState gameState = GameState.getInstance();
		final LinearLayout hintsLayout = new LinearLayout(context);
		final Dialog dialog = UiUtils.createDialog(null, context, R.layout.hints_popup, getString(R.string.global__close), hintsLayout);
		hintBusy = false;

		// 50 is the balance assumed when nothing has been stored yet.
		int points = DataUtils.getInt(globalStorage, PrefKey.HINT_POINTS, 50);
		TextView hintsHeaderText = (TextView) hintsLayout.findViewById(R.id.hints__hintsHeaderText);
		UiUtils.setPointsText(hintsHeaderText, points, context);
		hintsHeaderText.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				TextSizes
						.getScaledTextSize(TextSizeKey.alert_title));

		// The language flags below only choose text sizes for the hint labels; the rows offered do
		// not depend on them.
		String lang = getResources().getConfiguration().locale
				.getLanguage();
		boolean isGerman = lang.equals(Locale.GERMAN.getLanguage());
		boolean isSpanish = lang.equals("es");
		boolean isRussian = lang.equals("ru");
		boolean isNorwegian = lang.equals("nb") || lang.equals("nn")
				|| lang.equals("no");
		boolean isCzech = lang.equals("cs");
		boolean isJapanese = lang.equals("ja");

		ImageLoader.setImageFromResource(context.getResources(), R.drawable.hint_icon_bulb,
				hintsLayout.findViewById(R.id.hints__randomBulb));
		ImageLoader.setImageFromResource(context.getResources(), R.drawable.hint_icon_bulb,
				hintsLayout
						.findViewById(R.id.hints__selectedLetterBulb));
		ImageLoader.setImageFromResource(context.getResources(), R.drawable.hint_icon_bulb,
				hintsLayout.findViewById(R.id.hints__categoryBulb));
		ImageLoader.setImageFromResource(context.getResources(), R.drawable.hint_icon_bulb,
				hintsLayout
						.findViewById(R.id.hints__selectedWordBulb));
		ImageLoader.setImageFromResource(context.getResources(), R.drawable.hint_icon_bulb,
				hintsLayout
						.findViewById(R.id.hints__removeExtraLettersBulb));
		ImageLoader.setImageFromResource(context.getResources(), R.drawable.hint_icon_bulb,
				hintsLayout.findViewById(R.id.hints__solveBulb));

		setCostTextSize(hintsLayout, R.id.hints__randomLetterCostText);
		setCostTextSize(hintsLayout, R.id.hints__categoryCostText);
		setCostTextSize(hintsLayout, R.id.hints__selectedLetterCostText);
		setCostTextSize(hintsLayout, R.id.hints__removeExtraLettersCostText);
		setCostTextSize(hintsLayout, R.id.hints__selectedWordCostText);
		setCostTextSize(hintsLayout, R.id.hints__solveCostText);

		int hintSize = TextSizes
				.getScaledTextSize(TextSizeKey.hintsPopup_nameText);
		setHintTextSize(hintsLayout, R.id.hints__randomLetterText, hintSize);

		setHintTextSize(hintsLayout, R.id.hints__categoryText, hintSize);
		// German always uses the small category name size; other languages use the normal hint
		// size unless the device has a large font or is a tablet.
		int categorySize = isGerman ? TextSizes
				.getScaledTextSize(TextSizeKey.hintsPopup_categoryNameTextSmall)
				: !UiUtils.isLargeFont(context)
						&& !UiUtils.isTablet(context)
						&& !UiUtils
								.isLargeFont(context) ? hintSize
						: TextSizes
								.getScaledTextSize(TextSizeKey.hintsPopup_categoryNameTextSmall);
		TextView categoryRevealedText = (TextView) hintsLayout
				.findViewById(R.id.hints__categoryRevealedText);
		categoryRevealedText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				categorySize);

		setHintTextSize(hintsLayout, R.id.hints__selectedLetterText, hintSize);
		if (isJapanese) {
			setHintTextSize(hintsLayout,
					R.id.hints__selectedWordText,
					TextSizes
							.getScaledTextSize(TextSizeKey.hintsPopup_nameTextSmall));
		} else {
			setHintTextSize(hintsLayout, R.id.hints__selectedWordText, hintSize);
		}

		setHintTextSize(hintsLayout, R.id.hints__solveText, hintSize);
		// Long labels in German, Spanish, Russian and the Norwegian codes get the small size;
		// Czech or any of the listed device classes get the extra-small size; everything else
		// keeps hintSize.
		if (isGerman || isSpanish || isRussian || isNorwegian) {
			setHintTextSize(hintsLayout,
					R.id.hints__removeExtraLettersText,
					TextSizes
							.getScaledTextSize(TextSizeKey.hintsPopup_nameTextSmall));
		} else if (isCzech || UiUtils.isTablet(context)
				|| UiUtils.isSmallScreen(context)
				|| UiUtils.isWideScreen(context)
				|| UiUtils.isLowDensity(context)
				|| UiUtils.isLargeFont(context)) {
			setHintTextSize(hintsLayout,
					R.id.hints__removeExtraLettersText,
					TextSizes
							.getScaledTextSize(TextSizeKey.hintsPopup_nameTextExtraSmall));
		} else {
			setHintTextSize(hintsLayout, R.id.hints__removeExtraLettersText, hintSize);
		}

		// The enabled flags are captured by the click listeners and checked again there together
		// with hintBusy.
		final boolean randomEnabled = points >= 1;
		LinearLayout hintsButtonLayout = (LinearLayout) hintsLayout
				.findViewById(R.id.hints__randomLetterLayout);
		ImageLoader.setStateBackground(context.getResources(),
				R.drawable.n_pop_hints_green_clicked_c,
				R.drawable.n_pop_hints_green, hintsButtonLayout);
		if (!randomEnabled) {
			disableHint(hintsButtonLayout,
					R.id.hints__randomLetterCostText);
		} else {
			hintsButtonLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (randomEnabled && !hintBusy) {
                        // The dialog is dismissed before the hint runs; useHint comes before
                        // deductPoints, and the board reveals its random letter last.
                        hintBusy = true;
						dialog.dismiss();
						useHint(1, company, PrefKey.RANDOM_LETTER_USED, Achievement.USE_RANDOM_LETTER_HINT_50_TIMES, gameState);
						int updatedPoints = deductPoints(company, 5, rootView);
						setPointsButton(rootView, updatedPoints);
						guessController.giveHint();
					}
				}
			});
		}

		final boolean selectedLetterEnabled = points >= 2;
		hintsButtonLayout = (LinearLayout) hintsLayout
				.findViewById(R.id.hints__selectedLetterLayout);
		ImageLoader.setStateBackground(context.getResources(),
				R.drawable.n_pop_hints_blue_clicked_c,
				R.drawable.n_pop_hints_blue, hintsButtonLayout);
		if (!selectedLetterEnabled) {
			disableHint(hintsButtonLayout,
					R.id.hints__selectedLetterCostText);
		} else {
			hintsButtonLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (selectedLetterEnabled && !hintBusy) {
                        hintBusy = true;
						dialog.dismiss();
						// Hides the action buttons, then puts the board into letter selection;
						// buttonAction restores the buttons when the player has picked a letter.
						showHintsText(rootView,
								getString(R.string.game__select_letter_to_uncover));
						guessController
								.startLetterSelection(buttonAction);
						useHint(2, company, PrefKey.SELECTED_LETTER_USED, Achievement.USE_SELECTED_LETTER_HINT_50_TIMES, gameState);
						int updatedPoints = deductPoints(company, 10, rootView);
						setPointsButton(rootView, updatedPoints);
					}
				}
			});
		}

		// Names are split on single spaces, so a two-word name yields two parts and gets the word
		// hint; a one-word name hides the whole word row.
		boolean hasMultipleWords = company.getName().split(" ").length > 1;
		if (hasMultipleWords) {
			hintsButtonLayout = (LinearLayout) hintsLayout
					.findViewById(R.id.hints__selectedWordLayout);
			ImageLoader.setStateBackground(context.getResources(),
					R.drawable.n_pop_hints_red_clicked_c,
					R.drawable.n_pop_hints_red, hintsButtonLayout);
			final boolean selectedWordEnabled = points >= 5;
			if (!selectedWordEnabled) {
				disableHint(hintsButtonLayout,
						R.id.hints__selectedWordCostText);
			} else {
				hintsButtonLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (selectedWordEnabled && !hintBusy) {
                            hintBusy = true;
							dialog.dismiss();
							showHintsText(rootView,
									getString(R.string.game__select_word_to_uncover));
							guessController
									.startWordSelection(buttonAction);
							useHint(5, company, PrefKey.SELECTED_WORD_USED, Achievement.USE_SELECTED_WORD_HINT_50_TIMES, gameState);
							int updatedPoints = deductPoints(company, 20, rootView);
							setPointsButton(rootView, updatedPoints);
						}
					}
				});
			}
		} else {
			hideWordHintViews(hintsLayout, company);
		}

		// Once the category is revealed the row shows the category name instead of offering a
		// purchase.
		if (company.isCategoryRevealed()) {
			showCategoryHint(hintsLayout, company);
		} else {
			hintsButtonLayout = (LinearLayout) hintsLayout
					.findViewById(R.id.hints__categoryLayout);
			ImageLoader.setStateBackground(context.getResources(),
					R.drawable.n_pop_hints_green_clicked_c,
					R.drawable.n_pop_hints_green, hintsButtonLayout);
			final boolean categoryEnabled = points >= 1;
			if (categoryEnabled) {
				hintsButtonLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (categoryEnabled
								&& !company.isCategoryRevealed() && !hintBusy) {
                            hintBusy = true;
							dialog.dismiss();
		                    // The revealed state is set on the company and stored as
		                    // CATEGORY_SHOWN, so it survives when the screen is rebuilt.
		                    company.setCategoryRevealed(true);
		    				DataUtils.putBoolean(companyStorage, PrefKey.CATEGORY_SHOWN, true);
		    				useHint(1, company, PrefKey.CATEGORY_USED, Achievement.USE_CATEGORY_HINT_50_TIMES, gameState);
		    				int updatedPoints = deductPoints(company, 5, rootView);
		    				setPointsButton(rootView, updatedPoints);
		    				// reopen the popup so the revealed category is shown
		                    showHintsPopup(rootView, company, level, guessController, buttonAction);
							showCategoryHint(hintsLayout, company);
						}
					}
				});
			} else {
				disableHint(hintsButtonLayout,
						R.id.hints__categoryCostText);
			}
		}

		// The remove row is hidden when the board has no extra letters or they were already
		// removed; the stored flag is checked again on click in case it changed while the popup
		// was open.
		if (!guessController.hasExtraLetters() || DataUtils.getBoolean(companyStorage, PrefKey.EXTRA_LETTERS_REMOVED, false)) {
			hideRemoveLettersViews(hintsLayout, company);
		} else {
			hintsButtonLayout = (LinearLayout) hintsLayout
					.findViewById(R.id.hints__removeExtraLettersLayout);
			ImageLoader.setStateBackground(context.getResources(),
					R.drawable.n_pop_hints_blue_clicked_c,
					R.drawable.n_pop_hints_blue, hintsButtonLayout);
			final boolean removeEnabled = points >= 3;
			if (!removeEnabled) {
				disableHint(hintsButtonLayout,
						R.id.hints__removeExtraLettersCostText);
			} else {
				hintsButtonLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (!hintBusy && removeEnabled && !DataUtils.getBoolean(companyStorage, PrefKey.EXTRA_LETTERS_REMOVED, false)) {
                            hintBusy = true;
							dialog.dismiss();
							guessController.pruneExtraLetters();
							useHint(3, company, PrefKey.HIDE_EXTRA_LETTERS_USED, Achievement.USE_HIDE_EXTRA_LETTERS_HINT_50_TIMES, gameState);
							int updatedPoints = deductPoints(company, 10, rootView);
							setPointsButton(rootView, updatedPoints);
						}
					}
				});
			}
		}

		// Solving spends 9 hint points and 40% of the logo points, records COMPLETED_WITH_SOLVE
		// (which makes showPointsPopup hide the hint reward row), then completes the logo as a
		// correct guess with solvedWithHint set, so it earns no hint reward or perfect bonus.
		final boolean solveEnabled = points >= 9;
		hintsButtonLayout = (LinearLayout) hintsLayout
				.findViewById(R.id.hints__solveLayout);
		ImageLoader.setStateBackground(context.getResources(),
				R.drawable.n_pop_hints_red_clicked_c,
				R.drawable.n_pop_hints_red, hintsButtonLayout);
		if (!solveEnabled) {
			disableHint(hintsButtonLayout, R.id.hints__solveCostText);
		} else {
			hintsButtonLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (solveEnabled && !hintBusy) {
                        hintBusy = true;
						dialog.dismiss();
						useHint(9, company, PrefKey.SOLVED_USED, Achievement.USE_SOLVE_HINT_50_TIMES, gameState);
						DataUtils.putBoolean(companyStorage, PrefKey.COMPLETED_WITH_SOLVE, true);
						int updatedPoints = deductPoints(company, 40, rootView);
						setPointsButton(rootView, updatedPoints);
		                handleGuess(level, company, true, true, rootView);
					}
				}
			});
		}

		// The listener gets the built layout before the dialog is shown.
		listener.showHintsPopup(hintsLayout, dialog);
		dialog.show();
	}

	/**
	 * Called from handleGuess on a correct guess. It marks the company done, adds its points plus
	 * any streak bonus to the global and level totals, and updates the perfect streak. It then
	 * builds at most one dialog (game complete, level complete or level unlocked). Only if that
	 * produces nothing does it try the first checkpoint, then the giveaway, then rate-us. Finally
	 * it adds awarded hints and starts their animations.
	 */
	private void completeCompany(ViewGroup rootView, Level level, LetterSelectionListener company, boolean solvedWithHint) {
		GameState gameState = GameState.getInstance();
		company.setCompleted(true);
		// A return of 0 is treated below as nothing unlocked, and 25 is passed on to the listener
		// as lastLevelUnlocked.
		int unlockedLevel = gameState.unlockNextLevel();
		boolean lastLevelUnlocked = unlockedLevel == 25;
		int wrongGuesses = DataUtils.getInt(companyStorage, PrefKey.WRONG_GUESS);
		// Perfect means no hint was used on this company and no wrong guess was stored for it; the
		// solve hint calls useHint, so a solved-by-hint logo is never perfect.
		boolean perfect = !company.isHintUsed() && wrongGuesses == 0;
		DataUtils.putBoolean(companyStorage, PrefKey.COMPANY_COMPLETED, true);
		int hintReward;
		int bonusHints;
		// The difficulty's hint reward and the +1 perfect bonus are paid only when the player
		// guessed the name; level completion hints are added to bonusHints later either way.
		if (!solvedWithHint) {
			hintReward = company.getDifficulty().getHintReward();
			bonusHints = perfect ? 1 : 0;
		} else {
			hintReward = 0;
			bonusHints = 0;
		}
		((ImageView) rootView.findViewById(R.id.gameActivity__arrowDown)).setVisibility(View.GONE);
		final int completedCount = gameState.countCompletedItems();
		int perfectCount = DataUtils.getInt(globalStorage, PrefKey.CURRENT_PERFECT_COUNT);
		int totalPerfectCount = DataUtils.getInt(globalStorage, PrefKey.TOTAL_PERFECT_COUNT);
		// Remaining points after deductions, or the full difficulty points if nothing was
		// deducted.
		int pointsToGet = DataUtils.getInt(companyStorage, PrefKey.POINTS_TO_GET, company.getDifficulty().getPoints());
		// The streak percent set by the previous logo is applied to this one. Example: 20% of 75
		// gives 1500 / 100.0 = 15; 10% of 33 gives 3.3, which rounds to 3.
		int extraPoints = Math.round(DataUtils.getInt(globalStorage, PrefKey.NEXT_LOGO_EXTRA_PERCENT) * pointsToGet / 100.0F);
		if (extraPoints > 0) {
			// Stored only when positive, and showPointsPopup hides its extra points row when the
			// stored value is 0.
			DataUtils.putInt(companyStorage, PrefKey.EXTRA_POINTS, extraPoints);
		}
		int earnedPoints = pointsToGet + extraPoints;
		DataUtils.add(globalStorage, PrefKey.POINTS, earnedPoints);
		DataUtils.add(levelStorage, PrefKey.LEVEL_POINTS, earnedPoints);
		// A perfect solve extends the streak and sets the next logo's bonus via getExtraPercent (1
		// gives 10, 2 gives 20, 3 or more gives 30); any other solve sets the next bonus to 0.
		if (perfect) {
			DataUtils.putBoolean(companyStorage, PrefKey.SOLVED_PERFECTLY, true);
			perfectCount = DataUtils.increment(globalStorage, PrefKey.CURRENT_PERFECT_COUNT);
			totalPerfectCount = DataUtils.increment(globalStorage, PrefKey.TOTAL_PERFECT_COUNT);
			DataUtils.putInt(globalStorage, PrefKey.NEXT_LOGO_EXTRA_PERCENT, getExtraPercent(perfectCount));
		} else {
			DataUtils.putInt(globalStorage, PrefKey.NEXT_LOGO_EXTRA_PERCENT, 0);
		}
		listener.onCompanyCompleted(level, company, completedCount, wrongGuesses, lastLevelUnlocked, perfectCount, totalPerfectCount);
		// Hides the guessing buttons, slides in the completed panel and fills it with the finished
		// logo and stats.
		setButtonsVisible(rootView, false);
		showCompletedLayout(rootView, true, true);
		setupCompletedView(level, company, rootView);
		boolean interstitialScheduled = false;
		showCompletedStats(company, rootView, pointsToGet, extraPoints, perfectCount, wrongGuesses);
		// Counted again after the company was marked complete, so the last logo makes progress
		// reach maxProgress.
		int progress = gameState.countCompletedItems();
		int maxProgress = gameState.getItemCount();
		Dialog dialog = null;
		boolean popupShown;
		// Game complete takes priority over level complete, which in turn includes any unlock in
		// the same dialog.
		if (progress >= maxProgress) {
			dialog = UiUtils.createMessageDialog(getString(R.string.game__game_complete), getGameCompleteMessage(), context);
			popupShown = true;
		} else if (level.isCompleted()) {
			// A bonus level gives 10 hints and 100 points; otherwise level n gives round(n / 2) +
			// 10 hints and 100 + 10n points. Example: level 7 gives round(3.5) = 4, so 14 hints
			// and 170 points; level 1 gives 11 hints and 110 points.
			boolean special = level.isBonus();
			int levelPoints = 100;
			int levelHints;
			if (special) {
				levelHints = 10;
			} else {
				levelHints = Math.round(level.getNumber() * 0.5F) + 10;
				levelPoints = 100 + level.getNumber() * 10;
			}
			bonusHints += levelHints;
			DataUtils.add(globalStorage, PrefKey.POINTS, levelPoints);
			DataUtils.add(levelStorage, PrefKey.LEVEL_POINTS, levelPoints);
			LinearLayout layout;
			// When a level was also unlocked, the same flag dialog shows both the unlock and the
			// completion; otherwise the unlock rows are hidden and a plain congratulations header
			// is used.
			if (unlockedLevel != 0) {
				layout = new LinearLayout(context);
				dialog = UiUtils.createDialog(null, context, R.layout.alert_with_flag, null, layout);
				showLevelUnlocked(layout, unlockedLevel);
				layout.findViewById(R.id.unlocked_text);
			} else {
				layout = new LinearLayout(context);
				dialog = UiUtils.createDialog(null, context, R.layout.alert_with_flag, null, layout);
				layout.findViewById(R.id.unlocked_layout).setVisibility(View.GONE);
				layout.findViewById(R.id.unlocked_text).setVisibility(View.GONE);
				TextView header = (TextView) layout.findViewById(R.id.alert__header);
				header.setText(getString(R.string.game__congratulations));
				header.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						TextSizes.getScaledTextSize(TextSizeKey.alert_with_image_title));
			}
			showLevelComplete(layout, level.getNumber(), levelHints, levelPoints);
			popupShown = true;
		} else if (unlockedLevel == 0) {
			popupShown = false;
		} else {
			LinearLayout layout = new LinearLayout(context);
			dialog = UiUtils.createDialog(null, context, R.layout.alert_with_flag, null, layout);
			showLevelUnlocked(layout, unlockedLevel);
			popupShown = true;
		}
		// The first checkpoint is offered once 50 logos are done and its flag is not yet stored,
		// and only if no other popup was shown.
		if (!popupShown && completedCount >= 50 && !DataUtils.getBoolean(globalStorage, PrefKey.FIRST_CHECKPOINT, false)) {
			listener.showFirstCheckpoint(completedCount);
			popupShown = true;
		}
		// The giveaway requires more than 200 completed logos. There must also be no earlier
		// giveaway or more than 200 completions since it. Hint points must be below 50, and a
		// daily bonus date must be recorded. Example: with the last giveaway at 230, completion
		// 431 qualifies.
		if (!popupShown && completedCount > 200) {
			UiUtils.log(TAG, "Poor mans popup: Completed count is good: " + completedCount);
			int lastGiveaway = DataUtils.getInt(globalStorage, PrefKey.POOR_MANS_LAST_GIVEAWAY, -1);
			if (lastGiveaway < 0 || completedCount > lastGiveaway + 200) {
				UiUtils.log(TAG, "Poor mans popup: Last giveaway is ok: " + lastGiveaway);
				int hintPoints = DataUtils.getInt(globalStorage, PrefKey.HINT_POINTS, 50);
				if (hintPoints < 50) {
					UiUtils.log(TAG, "Poor mans popup: Hint points are below the cap: " + hintPoints);
					int lastDailyBonus = DataUtils.getInt(globalStorage, PrefKey.LAST_EVERYDAY_BONUS_DATE, -1);
					if (lastDailyBonus > 0) {
						UiUtils.log(TAG, "Poor mans popup: Last daily bonus: " + lastDailyBonus);
						listener.showPoorMansBonus(completedCount);
						popupShown = true;
					}
				}
			}
		}
		// Interstitials are tied to a dialog only at 15 or 30 completions or from 65 on, at least
		// 14 completions after the last one shown. Example: last shown at 65, so the next chance
		// is at 79.
		if (dialog != null) {
			if (completedCount >= 65 || completedCount == 30 || completedCount == 15) {
				int lastShowing = DataUtils.getInt(globalStorage, PrefKey.INTERSTITIAL_LAST_SHOWING, -1);
				// at least 14 completed logos between two interstitials
				if (lastShowing < 0 || completedCount >= lastShowing + 14) {
					// Runs when the dialog is cancelled: shows the ad and records the count if it
					// is ready, otherwise releases it; the count is stored only when an ad is
					// actually shown.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialogInterface) {
							if (listener.isAdReady()) {
								DataUtils.putInt(globalStorage, PrefKey.INTERSTITIAL_LAST_SHOWING, completedCount);
								listener.showInterstitial();
								return;
							}
							listener.releaseInterstitial();
						}
					});
					interstitialScheduled = true;
				}
			}
			// The dialog is not shown while the activity is finishing.
			if (listener == null || !listener.isActivityFinishing()) {
				dialog.show();
			}
		}
		// With no cancel listener attached, the interstitial is released here instead.
		if (!interstitialScheduled) {
			listener.releaseInterstitial();
		}
		// All awarded hints are added in one write. When both kinds are present, the reward goes
		// to the main animation and the bonus to the second one; with no reward the bonus uses the
		// main one. Example: reward 3 plus a perfect bonus of 1 takes 50 to 54, showing "+3" and
		// "+1".
		if (hintReward > 0 || bonusHints > 0) {
			int hints = DataUtils.getInt(globalStorage, PrefKey.HINT_POINTS, 50);
			DataUtils.putInt(globalStorage, PrefKey.HINT_POINTS, hints + hintReward + bonusHints);
			if (hintReward > 0) {
				showHintAnimation(rootView, hintReward);
				if (bonusHints > 0) {
					showHintBonusAnimation(rootView, bonusHints);
				}
			} else if (bonusHints > 0) {
				showHintAnimation(rootView, bonusHints);
			}
		}
		// Replaces the logo set by setupCompletedView with a fresh load of the completed image.
		if (company.hasCompletedImage()) {
			logoImage = (ImageView) rootView.findViewById(R.id.logoImage);
			logoBitmap = ImageLoader.loadBitmap(context.getResources(), company.getCompletedImage(), context);
			logoImage.setImageBitmap(logoBitmap);
		}
		// Rate-us is offered only when no other popup appeared for this completion.
		if (!popupShown) {
			listener.maybeShowRateUs(completedCount);
		}
	}

	/**
	 * Two-second rise of 115/320 of the screen width (115 pixels on a 320-wide screen) while
	 * fading to 30% opacity; the layout is visible only while the set runs.
	 */
	private void setupHintBonusAnimation(ViewGroup rootView, GameState gameState) {
		Animation fadeAnim = new AlphaAnimation(1.0F, 0.3F);
		fadeAnim.setInterpolator(new AccelerateInterpolator());
		long duration = 2000;
		fadeAnim.setDuration(duration);
		TextView bonusText = (TextView) rootView.findViewById(R.id.gameActivity__hintBonusAnimText);
		final LinearLayout bonusLayout = (LinearLayout) rootView.findViewById(R.id.gameActivity__hintBonusAnimLayout);
		bonusText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TextSizes.getScaledTextSize(TextSizeKey.gameActivity_hintsAnimText));
		int distance = gameState.getScreenWidth() * 115 / 320;
		TranslateAnimation slideAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, -distance);
		slideAnim.setDuration(duration);
		slideAnim.setFillAfter(false);
		hintBonusAnimationSet = new AnimationSet(true);
		hintBonusAnimationSet.addAnimation(slideAnim);
		hintBonusAnimationSet.addAnimation(fadeAnim);
		hintBonusAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				bonusLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				listener.fitBulbLayout(bonusLayout);
				bonusLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Chooses logo and panel sizes from the integer width ratio: above 62, 61–62, 59–60, 57–58, 54
	 * or less, and otherwise 55–56. Example: ratio 56 falls through to the last branch, giving
	 * logo 155 and panels 80. The margin is passed along but not applied, since marginBottom is
	 * false.
	 */
	private void resizeGuessingLayout(LinearLayout layout) {
		GameState gameState = GameState.getInstance();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
		int screenWidth = gameState.getScreenWidth();
		int ratio = getWidthRatio(gameState);
		emptyHook(ratio, gameState);
		int logoSize;
		int panelSize;
		int margin;
		if (ratio > 62) {
			logoSize = 100;
			panelSize = 110;
			margin = 35;
		} else if (ratio > 60) {
			logoSize = 110;
			panelSize = 105;
			margin = 40;
		} else if (ratio > 58) {
			logoSize = 130;
			panelSize = 95;
			margin = 40;
		} else if (ratio > 56) {
			logoSize = 140;
			panelSize = 90;
			margin = 40;
		} else if (ratio <= 54) {
			logoSize = 180;
			panelSize = 70;
			margin = 50;
		} else {
			logoSize = 155;
			panelSize = 80;
			margin = 40;
		}
		resizeWithMargin(screenWidth, logoSize, panelSize, margin, false, gameState, params);
	}

	private void setCostTextSize(LinearLayout layout, int textId) {
		((TextView) layout.findViewById(textId)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TextSizes.getScaledTextSize(TextSizeKey.hintsPopup_costText));
	}

	private void setHintTextSize(LinearLayout layout, int textId, int size) {
		((TextView) layout.findViewById(textId)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * A positive level number is drawn as text on a blue circle; a negative number uses the icon
	 * from UiUtils.getLevelIcon and hides the text; 0 leaves the image as the layout has it.
	 */
	private void showLevelComplete(LinearLayout layout, int levelNumber, int hints, int points) {
		layout.findViewById(R.id.complete_layout).setVisibility(View.VISIBLE);
		TextView completeText = (TextView) layout.findViewById(R.id.complete_text);
		completeText.setVisibility(View.VISIBLE);
		TextView percentText = (TextView) layout.findViewById(R.id.complete_percent_text);
		ImageView completeImage = (ImageView) layout.findViewById(R.id.complete_image);
		TextView imageText = (TextView) layout.findViewById(R.id.complete_image_text);
		// The message is built as HTML by getLevelCompleteMessage, so it is passed through
		// UiUtils.fromHtml.
		completeText.setText(UiUtils.fromHtml(getLevelCompleteMessage(hints, points)));
		if (levelNumber > 0) {
			completeImage.setImageResource(R.drawable.popup_blue_circle);
			imageText.setVisibility(View.VISIBLE);
			imageText.setText("" + levelNumber);
			imageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					TextSizes.getScaledTextSize(TextSizeKey.alert_complete_image_text));
		} else if (levelNumber < 0) {
			completeImage.setImageResource(UiUtils.getLevelIcon(levelNumber));
			imageText.setVisibility(View.GONE);
		}
		completeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TextSizes.getScaledTextSize(TextSizeKey.alert_with_image_content));
		percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TextSizes.getScaledTextSize(TextSizeKey.alert_image_text));
	}

	/**
	 * Hides every view of the selected-word row, used when the name is a single word.
	 */
	private void hideWordHintViews(LinearLayout layout, LetterSelectionListener company) {
		UiUtils.hideViews(new int[]{R.id.hints__selectedWordLayout,
				R.id.hints__selectedWordBulb,
				R.id.hints__selectedWordCostText,
				R.id.hints__selectedWordText,
				R.id.hints__selectedWordIcon}, layout);
	}

	private void setPointsLabelSize(TextView view) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TextSizes.getScaledTextSize(TextSizeKey.gameActivity_pointsPopup_labelText));
	}

	/**
	 * Bulgarian and Turkish get the smallest hints label, Italian, Polish and Dutch a medium one,
	 * Japanese and Portuguese a small one, and all other languages the default size.
	 */
	private void setHintsButtonTextSize(TextView view, String language) {
		TextSizeKey sizeKey = TextSizeKey.gameActivity_hintsText;
		if ("bg".equals(language) || "tr".equals(language)) {
			sizeKey = TextSizeKey.gameActivity_hintsTextVerySmall;
		} else if ("it".equals(language) || "pl".equals(language) || "nl".equals(language)) {
			sizeKey = TextSizeKey.gameActivity_hintsTextMedium;
		} else if ("ja".equals(language) || "pt".equals(language)) {
			sizeKey = TextSizeKey.gameActivity_hintsTextSmall;
		}
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(sizeKey));
	}

	/**
	 * Uses the same ratio bands as resizeGuessingLayout, with the lowest band being 54 or less.
	 * Dual logos size a square container plus two images, single logos one square image plus side
	 * panels. Example: ratio 59 gives container 170 and images 80 with panels 75 for a dual logo,
	 * or image 170 with panels 75 for a single one.
	 */
	private void resizeLogoLayout(LetterSelectionListener company) {
		GameState gameState = GameState.getInstance();
		int screenWidth = gameState.getScreenWidth();
		int ratio = getWidthRatio(gameState);
		emptyHook(ratio, gameState);
		if (company.isDual()) {
			if (ratio > 62) {
				resizeDualLayout(screenWidth, 140, 65, 90);
			} else if (ratio > 60) {
				resizeDualLayout(screenWidth, 155, 70, 80);
			} else if (ratio > 58) {
				resizeDualLayout(screenWidth, 170, 80, 75);
			} else if (ratio > 56) {
				resizeDualLayout(screenWidth, 175, 80, 70);
			} else if (ratio > 54) {
				resizeDualLayout(screenWidth, 180, 85, 70);
			} else {
				resizeDualLayout(screenWidth, 190, 90, 65);
			}
			return;
		}
		if (ratio > 62) {
			resizeSingleLayout(screenWidth, 140, 90);
		} else if (ratio > 60) {
			resizeSingleLayout(screenWidth, 155, 80);
		} else if (ratio > 58) {
			resizeSingleLayout(screenWidth, 170, 75);
		} else if (ratio > 56) {
			resizeSingleLayout(screenWidth, 175, 70);
		} else if (ratio > 54) {
			resizeSingleLayout(screenWidth, 180, 70);
		} else {
			resizeSingleLayout(screenWidth, 190, 65);
		}
	}

	/**
	 * Uses the completed image only when the company is completed and has one. A completed dual
	 * logo hides the single image and shows both images with year labels; every other case loads
	 * one bitmap into logoImage and keeps it in logoBitmap.
	 */
	private void showLogo(LetterSelectionListener company, View view) {
		logoImage = (ImageView) view.findViewById(R.id.logoImage);
		int imageId;
		if (company.isCompleted() && company.hasCompletedImage()) {
			imageId = company.getCompletedImage();
		} else {
			imageId = company.getImage();
		}
		if (company.isCompleted() && company.isDual()) {
			logoImage.setVisibility(View.GONE);
			logoImage.setImageDrawable(null);
			((LinearLayout) view.findViewById(R.id.gameActivity__logoDualImageLayout)).setVisibility(View.VISIBLE);
			((ImageView) view.findViewById(R.id.gameActivity__logoImageOne))
					.setImageBitmap(ImageLoader.loadBitmap(context.getResources(), imageId, context));
			TextView firstText = (TextView) view.findViewById(R.id.gameActivity__logoImageOneText);
			// A year range prints as "from-to", or as one year when both ends match; a from-year
			// of 0 or less leaves the text as the layout has it.
			if (company.getFirstYearFrom() > 0) {
				if (company.getFirstYearTo() != company.getFirstYearFrom()) {
					firstText.setText(company.getFirstYearFrom() + "-" + company.getFirstYearTo());
				} else {
					firstText.setText(company.getFirstYearFrom() + "");
				}
			}
			firstText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					TextSizes.getScaledTextSize(TextSizeKey.gameActivity_years_logoText));
			((ImageView) view.findViewById(R.id.gameActivity__logoImageTwo))
					.setImageBitmap(ImageLoader.loadBitmap(context.getResources(), company.getSecondImage(), context));
			TextView secondText = (TextView) view.findViewById(R.id.gameActivity__logoImageTwoText);
			// The second label gets the from-year and a dash put in front of its current text.
			if (company.getSecondYearFrom() > 0) {
				secondText.setText(company.getSecondYearFrom() + "-" + secondText.getText());
			}
			secondText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					TextSizes.getScaledTextSize(TextSizeKey.gameActivity_years_logoText));
			return;
		}
		logoBitmap = ImageLoader.loadBitmap(context.getResources(), imageId, context);
		logoImage.setImageBitmap(logoBitmap);
	}

	/**
	 * Fills the completed panel and picks its text and background colour. perfectCount is -1 when
	 * onCreateView reopens a finished logo, which shows the plain perfect text without a streak
	 * line.
	 */
	private void showCompletedStats(final LetterSelectionListener company, ViewGroup rootView, int pointsToGet,
			int extraPoints, int perfectCount, int wrongGuesses) {
		Button pointsButton = (Button) rootView.findViewById(R.id.gameActivity__statsPointsButton);
		int totalPoints = extraPoints + pointsToGet;
		pointsButton.setText("" + totalPoints);
		TextView pointsText = (TextView) rootView.findViewById(R.id.gameActivity__completedStatsPointsText);
		pointsText.setText(getString(R.string.game__points));
		pointsText.requestLayout();
		ClickListener pointsListener = new ClickListener() {
			@Override
			public void onClicked(View v) {
				showPointsPopup(company);
			}
		};
		pointsText.setOnClickListener(pointsListener);
		pointsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TextSizes.getScaledTextSize(TextSizeKey.gameActivity_complete_points));
		pointsButton.setOnClickListener(pointsListener);
		// Totals above 99 need three digits and switch to the extra-small text size.
		pointsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TextSizes.getScaledTextSize(totalPoints > 99
						? TextSizeKey.gameActivity_complete_points_extra_small
						: TextSizeKey.gameActivity_complete_points_small));
		TextView completedText = (TextView) rootView.findViewById(R.id.gameActivity__completedText);
		completedText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TextSizes.getScaledTextSize(UiUtils.isSmallScreen(context)
						? TextSizeKey.gameActivity_complete_textSmall
						: TextSizeKey.gameActivity_complete_text));
		if (!company.isHintUsed() && wrongGuesses == 0) {
			if (perfectCount > -1) {
				TextView perfectText = (TextView) rootView.findViewById(R.id.gameActivity__perfectText);
				perfectText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						TextSizes.getScaledTextSize(TextSizeKey.gameActivity_complete_extra_points));
				perfectText.setVisibility(View.VISIBLE);
				completedText.setText(perfectCount > 1
						? perfectCount + " x " + getString(R.string.game__perfect_in_row)
						: getString(R.string.game__perfect));
				// These labels follow the same steps as getExtraPercent: a streak of 1, 2 or 3 and
				// more gives 10%, 20% or 30% on the next logo.
				String bonus;
				if (perfectCount > 2) {
					bonus = " +30%";
				} else if (perfectCount > 1) {
					bonus = " +20%";
				} else {
					bonus = " +10%";
				}
				perfectText.setText(getString(R.string.game__next_points) + bonus);
			} else {
				completedText.setText(getString(R.string.game__perfect));
			}
		} else {
			// Non-perfect solves are graded by remaining points against the base using integer
			// math. With base 100: 85 or 80 is good (green), 60 is not bad (yellow), and 50 or
			// less is red. With base 75 the cut-offs are 60 and 37.
			if (pointsToGet < company.getDifficulty().getPoints() * 80 / 100) {
				int background;
				if (pointsToGet > company.getDifficulty().getPoints() * 50 / 100) {
					completedText.setText(getString(R.string.game__not_bad));
					background = R.drawable.game_complete_background_yellow;
				} else {
					completedText.setText(getString(R.string.game__at_least_you_made_it));
					background = R.drawable.game_complete_background_red;
				}
				setStatsBackground(rootView, background);
				return;
			}
			completedText.setText(getString(R.string.game__good));
		}
		setStatsBackground(rootView, R.drawable.game_complete_background_green);
	}

	/**
	 * Shared by a fresh completion and by reopening a finished logo; the next button leaves
	 * navigation to the listener.
	 */
	private void setupCompletedView(Level level, final LetterSelectionListener company, ViewGroup rootView) {
		showLogo(company, rootView);
		TextView logoText = (TextView) rootView.findViewById(R.id.gameActivity_logoText);
		logoText.setText(company.getName());
		logoText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TextSizes.getScaledTextSize(TextSizeKey.gameActivity_complete_logoText));
		Button nextButton = (Button) rootView.findViewById(R.id.gameActivity__nextButton);
		nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TextSizes.getScaledTextSize(TextSizeKey.gameActivity_complete_next));
		ImageLoader.setStateBackground(context.getResources(), R.drawable.game_button_next_clicked,
				R.drawable.game_button_next, nextButton);
		nextButton.setOnClickListener(new ClickListener() {
			@Override
			public void onClicked(View v) {
				GameFragment.this.listener.goToCompany(company);
			}
		});
		resizeLogoLayout(company);
	}

	/**
	 * Every guess increments the global GUESS count. A wrong guess increments the company and
	 * global wrong counters, resets the streak and costs 5% of the remaining points the first time
	 * and 10% after that. Example, base 100: 100 falls to 95, then 95 * 10 / 100 = 9 takes it to
	 * 86.
	 */
	private void handleGuess(Level level, LetterSelectionListener company, boolean correct,
			boolean solvedWithHint, ViewGroup rootView) {
		DataUtils.increment(globalStorage, PrefKey.GUESS);
		if (!correct) {
			int wrongGuesses = DataUtils.increment(companyStorage, PrefKey.WRONG_GUESS);
			int totalWrongGuesses = DataUtils.increment(globalStorage, PrefKey.WRONG_GUESS);
			DataUtils.putInt(globalStorage, PrefKey.CURRENT_PERFECT_COUNT, 0);
			setPointsButton(rootView, deductPoints(company, wrongGuesses == 1 ? 5 : 10, rootView));
			listener.onGuessWrong(totalWrongGuesses);
			// Shows the "close" dialog when the board reports the guess as mostly correct, and the
			// plain incorrect dialog otherwise.
			if (guessController.isMostlyCorrect()) {
				showWrongGuessDialog(true);
				return;
			}
			showWrongGuessDialog(false);
			return;
		}
		completeCompany(rootView, level, company, solvedWithHint);
	}

	/**
	 * The "-N" label rises 25 dp and fades out over two seconds. The visibility listener sits on
	 * the slide, which runs for the same time as the set.
	 */
	private void setupPointsAnimation(GameState gameState, ViewGroup rootView) {
		Animation fadeAnim = new AlphaAnimation(1.0F, 0.0F);
		fadeAnim.setInterpolator(new AccelerateInterpolator());
		long duration = 2000;
		fadeAnim.setDuration(duration);
		final Button pointsAnimButton = (Button) rootView.findViewById(R.id.gameActivity__pointsButtonAnim);
		pointsAnimButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TextSizes.getScaledTextSize(TextSizeKey.gameActivity_pointsText));
		int distance = gameState.dpToPx(25);
		TranslateAnimation slideAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, -distance);
		slideAnim.setDuration(duration);
		slideAnim.setFillAfter(false);
		slideAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				pointsAnimButton.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				pointsAnimButton.setVisibility(View.VISIBLE);
			}
		});
		pointsAnimationSet = new AnimationSet(true);
		pointsAnimationSet.addAnimation(slideAnim);
		pointsAnimationSet.addAnimation(fadeAnim);
	}

	/**
	 * close picks the "you are close" header and image over the "incorrect" ones; the prompt to
	 * try again is the same in both.
	 */
	private void showWrongGuessDialog(boolean close) {
		LinearLayout layout = new LinearLayout(context);
		Dialog dialog = UiUtils.createDialog(null, context, R.layout.alert_with_image, null, layout);
		TextView header = (TextView) layout.findViewById(R.id.alert__header);
		header.setText(getString(close ? R.string.game__you_are_close : R.string.game__incorrect));
		header.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TextSizes.getScaledTextSize(TextSizeKey.alert_with_image_title));
		int imageId = close ? R.drawable.n_popup_really_close_b : R.drawable.n_popup_incorrect_b;
		((ImageView) layout.findViewById(R.id.alert__image)).setImageResource(imageId);
		TextView bottomText = (TextView) layout.findViewById(R.id.header__bottomText);
		bottomText.setText(getText(R.string.game__try_again));
		bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TextSizes.getScaledTextSize(TextSizeKey.alert_with_image_content));
		dialog.show();
	}

	/**
	 * Joins localized strings with HTML line breaks for the final game dialog.
	 */
	private String getGameCompleteMessage() {
		return getString(R.string.game__congratulations) + " "
				+ getString(R.string.game__you_are_the_best) + "<br><br>"
				+ getString(R.string.game__more_levels_coming_soon) + "<br><br>"
				+ getString(R.string.game__check_scores);
	}

	/**
	 * Produces the level title, two breaks, then a bold block of "+hints" and "+points" lines, for
	 * example "+14" and "+170" for level 7; the result is read as HTML by showLevelComplete.
	 */
	private String getLevelCompleteMessage(int hints, int points) {
		return getString(R.string.game__level_completed) + "<br><br><b>+" + hints + " "
				+ getString(R.string.global__hints) + "<br>+" + points + " "
				+ getString(R.string.game__level_complete_points) + "</b>";
	}

	private void setPointsButton(ViewGroup rootView, int points) {
		((Button) rootView.findViewById(R.id.gameActivity__pointsButton)).setText("" + points);
	}

	/**
	 * No duration is set here because showHintAnimation sets it on every start. The text rises
	 * 95/320 of the width while fading to 30%, and resetHints runs when it ends.
	 */
	private void setupHintAnimation(ViewGroup rootView, GameState gameState) {
		hintFadeAnim = new AlphaAnimation(1.0F, 0.3F);
		hintFadeAnim.setInterpolator(new AccelerateInterpolator());
		TextView hintAnimText = (TextView) rootView.findViewById(R.id.gameActivity__hintAnimText);
		final LinearLayout hintAnimLayout = (LinearLayout) rootView.findViewById(R.id.gameActivity__hintAnimLayout);
		hintAnimText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TextSizes.getScaledTextSize(TextSizeKey.gameActivity_hintsAnimText));
		int distance = gameState.getScreenWidth() * 95 / 320;
		hintSlideAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, -distance);
		hintSlideAnim.setFillAfter(false);
		hintAnimationSet = new AnimationSet(true);
		hintAnimationSet.addAnimation(hintSlideAnim);
		hintAnimationSet.addAnimation(hintFadeAnim);
		hintAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				hintAnimLayout.setVisibility(View.GONE);
				listener.resetHints();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				listener.fitBulbLayout(hintAnimLayout);
				hintAnimLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Dims every child to 25% opacity, colours the cost red and makes the row unclickable; callers
	 * also leave the row without a click listener in this case.
	 */
	private void disableHint(LinearLayout layout, int costTextId) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			layout.getChildAt(i).setAlpha(0.25F);
		}
		((TextView) layout.findViewById(costTextId)).setTextColor(Color.parseColor("#FFFF0000"));
		layout.setClickable(false);
	}

	/**
	 * Writes a pixel height straight into the view's existing layout params; showPointsPopup does
	 * this before its dialog is shown.
	 */
	private void setViewHeight(LinearLayout layout, int viewId, int height) {
		layout.findViewById(viewId).getLayoutParams().height = height;
	}

	private void hideRemoveLettersViews(LinearLayout layout, LetterSelectionListener company) {
		UiUtils.hideViews(new int[]{R.id.hints__removeExtraLettersLayout,
				R.id.hints__removeExtraLettersText,
				R.id.hints__removeExtraLettersCostText,
				R.id.hints__removeExtraLettersBulb,
				R.id.hints__removeExtraLettersIcon}, layout);
	}

	/**
	 * Shows the logo's scoring breakdown: difficulty stars, remaining versus base points, streak
	 * extra, hint reward, failed attempts and hints used. Rows with a zero value are hidden. The
	 * device checks first give some rows fixed heights of 45/320 of the width (labels 40/320), for
	 * example 101 and 90 pixels on a 720-wide screen.
	 */
	private void showPointsPopup(LetterSelectionListener company) {
		LinearLayout layout = new LinearLayout(context);
		Dialog dialog = UiUtils.createDialog(null, context, R.layout.points_popup,
				getString(R.string.global__close), layout);
		if (!UiUtils.isLargeFont(context) && !UiUtils.isTablet(context)) {
			if (UiUtils.isWideScreen(context)) {
				GameState gameState = GameState.getInstance();
				int rowHeight = gameState.getScreenWidth() * 45 / 320;
				int labelHeight = gameState.getScreenWidth() * 40 / 320;
				if (!company.isCompleted()) {
					setViewHeight(layout, R.id.points__hintsToGetLayout, rowHeight);
					setViewHeight(layout, R.id.points__hintsToGetLabel, labelHeight);
				}
			} else if (UiUtils.isLowDensity(context)) {
				GameState gameState = GameState.getInstance();
				int rowHeight = gameState.getScreenWidth() * 45 / 320;
				int labelHeight = gameState.getScreenWidth() * 40 / 320;
				if (company.isCompleted()) {
					setViewHeight(layout, R.id.points__hintsUsedLayout, rowHeight);
					setViewHeight(layout, R.id.points__hintsToGetLayout, rowHeight);
					setViewHeight(layout, R.id.points__hintsUsedLabel, rowHeight);
				} else {
					setViewHeight(layout, R.id.points__hintsToGetLayout, rowHeight);
				}
				setViewHeight(layout, R.id.points__hintsToGetLabel, labelHeight);
			}
		} else {
			GameState gameState = GameState.getInstance();
			int rowHeight = gameState.getScreenWidth() * 45 / 320;
			int labelHeight = gameState.getScreenWidth() * 40 / 320;
			if (company.isCompleted()) {
				setViewHeight(layout, R.id.points__hintsUsedLayout, rowHeight);
				setViewHeight(layout, R.id.points__hintsUsedLabel, labelHeight);
			} else {
				setViewHeight(layout, R.id.points__pointsToGetLayout, rowHeight);
				setViewHeight(layout, R.id.points__hintsToGetLayout, rowHeight);
				setViewHeight(layout, R.id.points__pointsToGetLabel, labelHeight);
				setViewHeight(layout, R.id.points__hintsToGetLabel, labelHeight);
			}
		}
		((TextView) layout.findViewById(R.id.points__headerText)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TextSizes.getScaledTextSize(TextSizeKey.gameActivity_pointsPopup_headerText));
		setPointsLabelSize((TextView) layout.findViewById(R.id.points__difficultyLabel));
		// Stars are hidden from the top down to the difficulty's count: 3 stars hides stars 4 and
		// 5, and anything below 2 leaves only the first star.
		if (company.getDifficulty().getStars() < 5) {
			hideView(R.id.points_star5, layout);
			if (company.getDifficulty().getStars() < 4) {
				hideView(R.id.points_star4, layout);
				if (company.getDifficulty().getStars() < 3) {
					hideView(R.id.points_star3, layout);
					if (company.getDifficulty().getStars() < 2) {
						hideView(R.id.points_star2, layout);
					}
				}
			}
		}
		// Same stored remaining points as the points button, shown as "remaining / base".
		int pointsToGet = DataUtils.getInt(companyStorage, PrefKey.POINTS_TO_GET, company.getDifficulty().getPoints());
		TextView pointsLabel = (TextView) layout.findViewById(R.id.points__pointsToGetLabel);
		if (company.isCompleted()) {
			pointsLabel.setText(getString(R.string.points__points_earned));
		}
		setPointsLabelSize(pointsLabel);
		TextView pointsValue = (TextView) layout.findViewById(R.id.points__pointsToGetValue);
		pointsValue.setText(pointsToGet + " / " + company.getDifficulty().getPoints());
		setPointsLabelSize(pointsValue);
		int extraPoints = DataUtils.getInt(companyStorage, PrefKey.EXTRA_POINTS);
		TextView extraLabel = (TextView) layout.findViewById(R.id.points__extraPointsLabel);
		TextView extraValue = (TextView) layout.findViewById(R.id.points__extraPointsValue);
		if (extraPoints > 0) {
			extraValue.setText("" + extraPoints);
			setPointsLabelSize(extraLabel);
			setPointsLabelSize(extraValue);
		} else {
			LinearLayout extraLayout = (LinearLayout) layout.findViewById(R.id.points__extraPointsLayout);
			extraLabel.setVisibility(View.GONE);
			extraValue.setVisibility(View.GONE);
			extraLayout.setVisibility(View.GONE);
		}
		boolean completedWithSolve = DataUtils.getBoolean(companyStorage, PrefKey.COMPLETED_WITH_SOLVE);
		int wrongGuesses = DataUtils.getInt(companyStorage, PrefKey.WRONG_GUESS);
		int hintsUsed = DataUtils.getInt(companyStorage, PrefKey.HINTS_USED);
		// The hint reward row is hidden for logos solved with the solve hint. The +1 bonus note
		// appears for a completed logo that was solved perfectly, or for an open one that still
		// has no wrong guess and no hint.
		if (!completedWithSolve) {
			String hintsValueText = "" + company.getDifficulty().getHintReward();
			TextView hintsLabel = (TextView) layout.findViewById(R.id.points__hintsToGetLabel);
			if (company.isCompleted()) {
				hintsLabel.setText(getString(R.string.points__hints_earned));
				if (DataUtils.getBoolean(companyStorage, PrefKey.SOLVED_PERFECTLY, false)) {
					hintsValueText = hintsValueText + " (+1 " + getString(R.string.game__bonus) + ")";
				}
			} else if (wrongGuesses == 0 && hintsUsed == 0) {
				hintsValueText = hintsValueText + " (+1 " + getString(R.string.game__bonus) + ")";
			}
			setPointsLabelSize(hintsLabel);
			TextView hintsValue = (TextView) layout.findViewById(R.id.points__hintsToGetValue);
			hintsValue.setText(hintsValueText);
			setPointsLabelSize(hintsValue);
		} else {
			((LinearLayout) layout.findViewById(R.id.points__hintsToGetLayout)).setVisibility(View.GONE);
		}
		TextView failedLabel = (TextView) layout.findViewById(R.id.points__failedAttemptsLabel);
		TextView failedValue = (TextView) layout.findViewById(R.id.points__failedAttemptsValue);
		if (wrongGuesses > 0) {
			failedValue.setText("" + wrongGuesses);
			setPointsLabelSize(failedLabel);
			setPointsLabelSize(failedValue);
		} else {
			LinearLayout failedLayout = (LinearLayout) layout.findViewById(R.id.points__failedAttemptsLayout);
			failedLabel.setVisibility(View.GONE);
			failedValue.setVisibility(View.GONE);
			failedLayout.setVisibility(View.GONE);
		}
		TextView hintsUsedLabel = (TextView) layout.findViewById(R.id.points__hintsUsedLabel);
		TextView hintsUsedValue = (TextView) layout.findViewById(R.id.points__hintsUsedValue);
		if (hintsUsed > 0) {
			hintsUsedValue.setText("" + hintsUsed);
			setPointsLabelSize(hintsUsedLabel);
			setPointsLabelSize(hintsUsedValue);
		} else {
			LinearLayout hintsUsedLayout = (LinearLayout) layout.findViewById(R.id.points__hintsUsedLayout);
			hintsUsedLabel.setVisibility(View.GONE);
			hintsUsedValue.setVisibility(View.GONE);
			hintsUsedLayout.setVisibility(View.GONE);
		}
		dialog.show();
	}

	/**
	 * Wires an unfinished logo: board callbacks go to handleGuess, back undoes the last letter,
	 * clear removes wrong letters, the hints button opens the shop and the points button opens the
	 * breakdown.
	 */
	private void setupGame(final Level level, final LetterSelectionListener company, final ViewGroup rootView) {
		showLogo(company, rootView);
		BoardListener boardListener = new BoardListener() {
			@Override
			public void onCorrectGuess() {
				handleGuess(level, company, true, false, rootView);
			}

			@Override
			public void onWrongGuess() {
				handleGuess(level, company, false, false, rootView);
			}
		};
		LinearLayout quizButtonsLayout = (LinearLayout) rootView.findViewById(R.id.gameActivity__quizButtonsLayout);
		LinearLayout guessingButtonsLayout = (LinearLayout) rootView.findViewById(R.id.gameActivity__guessingButtonsLayout);
		// The board is kept in guessController so handleGuess and onDestroyView can reach it.
		final LetterBoard board = new LetterBoard(companyStorage, quizButtonsLayout,
				guessingButtonsLayout, this.context, company, boardListener);
		guessController = board;
		ClickListener backListener = new ClickListener() {
			@Override
			public void onClicked(View v) {
				board.undoLastFill();
			}
		};
		ClickListener clearListener = new ClickListener() {
			@Override
			public void onClicked(View v) {
				board.clearWrongLetters();
			}
		};
		// Restores the three action buttons and hides the prompt once a letter or word selection
		// ends, undoing showHintsText.
		final ButtonAction selectionFinished = new ButtonAction() {
			@Override
			public void onSelectionFinished(Button button) {
				UiUtils.setViewVisibility(rootView, R.id.gameActivity__hintsButtonLayout, View.VISIBLE);
				UiUtils.setViewVisibility(rootView, R.id.gameActivity__clearButton, View.VISIBLE);
				UiUtils.setViewVisibility(rootView, R.id.gameActivity__backButton, View.VISIBLE);
				UiUtils.setViewVisibility(rootView, R.id.gameActivity__hintsText, View.GONE);
			}
		};
		ClickListener hintsListener = new ClickListener() {
			@Override
			public void onClicked(View v) {
				showHintsPopup(rootView, company, level, board, selectionFinished);
			}
		};
		Button pointsButton = (Button) rootView.findViewById(R.id.gameActivity__pointsButton);
		// Shows the remaining points; values above 99 use the smaller text size so three digits
		// fit.
		int pointsToGet = DataUtils.getInt(companyStorage, PrefKey.POINTS_TO_GET, company.getDifficulty().getPoints());
		pointsButton.setText("" + pointsToGet);
		pointsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TextSizes.getScaledTextSize(pointsToGet > 99
						? TextSizeKey.gameActivity_pointsTextSmall
						: TextSizeKey.gameActivity_pointsText));
		pointsButton.setOnClickListener(new ClickListener() {
			@Override
			public void onClicked(View v) {
				showPointsPopup(company);
			}
		});
		((Button) rootView.findViewById(R.id.gameActivity__facebookShare)).setOnClickListener(new ClickListener() {
			@Override
			public void onClicked(View v) {
				GameFragment.this.listener.shareOnFacebook(company);
			}
		});
		LinearLayout hintsButtonLayout = (LinearLayout) rootView.findViewById(R.id.gameActivity__hintsButtonLayout);
		TextView hintsButtonText = (TextView) rootView.findViewById(R.id.gameActivity__hintsButtonText);
		int labelId;
		// The listed languages get the short "hints" label and the others the longer "use hints"
		// one.
		if (usesShortHintsLabel(this.context, UiUtils.getLanguage(this.context))) {
			labelId = R.string.global__hints;
		} else {
			labelId = R.string.game__use_hints;
		}
		hintsButtonText.setText(this.context.getString(labelId));
		setHintsButtonTextSize(hintsButtonText, UiUtils.getLanguage(this.context));
		hintsButtonLayout.setOnClickListener(hintsListener);
		ImageLoader.setStateBackground(this.context.getResources(), R.drawable.n_hints_green_clicked,
				R.drawable.n_hints_green, hintsButtonLayout);
		ImageView backButton = (ImageView) rootView.findViewById(R.id.gameActivity__backButton);
		backButton.setOnClickListener(backListener);
		ImageLoader.setStateBackground(this.context.getResources(), R.drawable.n_delete_one_red_clicked,
				R.drawable.n_delete_one_red, backButton);
		ImageView clearButton = (ImageView) rootView.findViewById(R.id.gameActivity__clearButton);
		clearButton.setOnClickListener(clearListener);
		ImageLoader.setStateBackground(this.context.getResources(), R.drawable.n_delete_all_red_clicked,
				R.drawable.n_delete_all_red, clearButton);
		// resume a word or letter selection that was in progress
		if (DataUtils.getBoolean(companyStorage, PrefKey.WORD_SELECTION_MODE)) {
			showHintsText(rootView, getString(R.string.game__select_word_to_uncover));
			board.startWordSelection(selectionFinished);
		} else if (DataUtils.getBoolean(companyStorage, PrefKey.LETTER_SELECTION_MODE)) {
			showHintsText(rootView, getString(R.string.game__select_letter_to_uncover));
			board.startLetterSelection(selectionFinished);
		}
		resizeGuessingLayout(guessingButtonsLayout);
	}

	/**
	 * True for the fixed list of language codes that use the short hints label; the context
	 * argument is not read.
	 */
	private boolean usesShortHintsLabel(Context context, String language) {
		return language.equals("bg") || language.equals("it") || language.equals("pl") || language.equals("be")
				|| language.equals("cs") || language.equals("de") || language.equals("hu") || language.equals("in")
				|| language.equals("ro") || language.equals("ru") || language.equals("sk") || language.equals("sv")
				|| language.equals("uk");
	}

	/**
	 * Shows the free-hints tooltip only after 35 completed logos, while beginner hints are enabled
	 * and the free-hints icon has not been clicked. It repeats every 50 completions after the
	 * count at which it was last shown. Example: last shown at 40, so it waits until 90; a stored
	 * 0 means never shown, so it appears as soon as the other checks pass.
	 */
	private void showFreeHintsTooltip() {
		int completedCount = GameState.getInstance().countCompletedItems();
		if (completedCount < 35) {
			UiUtils.log("hintsTooltip", "Not enough companies completed");
			return;
		}
		if (globalStorage == null) {
			UiUtils.log("hintsTooltip", "No globalStorage");
			return;
		}
		if (!RateUsHintManager.isBeginnerHintsEnabled(globalStorage)) {
			UiUtils.log("hintsTooltip", "Beginner hints given");
			return;
		}
		if (DataUtils.getBoolean(new AppPrefs(this.context), PrefKey.FREE_HINTS_ICON_CLICKED, false)) {
			UiUtils.log("hintsTooltip", "Free hints icon clicked");
			return;
		}
		int lastShownAt = DataUtils.getInt(globalStorage, PrefKey.FREE_HINTS_REMINDER_SHOWN, 0);
		int nextShowAt = lastShownAt + 50;
		if (lastShownAt > 0 && completedCount < nextShowAt) {
			UiUtils.log("hintsTooltip", "Waiting for more completed companies " + nextShowAt);
			return;
		}
		UiUtils.log("hintsTooltip", "SHOWING TOOLTIP AT " + completedCount);
		final TextView tooltip = (TextView) rootView.findViewById(R.id.gameActivity__freeHintsTooltip);
		tooltip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TextSizes.getScaledTextSize(UiUtils.isTablet(this.context)
						? TextSizeKey.gameActivity_tooltipLarge
						: TextSizeKey.gameActivity_tooltip));
		tooltip.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tooltip.getLayoutParams();
		// Pivots at the centre of the size given in the layout params, so the pop grows from the
		// middle.
		tooltip.setPivotX(params.width / 2.0F);
		tooltip.setPivotY(params.height / 2.0F);
		// Sequence: wait 400 ms, then fade in while growing to 110% over 300 ms, settle to 100%
		// over 300 ms, wait 2 s, fade out over 700 ms and finally set GONE; each stage's end
		// listener starts the next.
		AnimatorSet popIn = new AnimatorSet();
		popIn.playTogether(ObjectAnimator.ofFloat(tooltip, "alpha", 0.0F, 1.0F),
				ObjectAnimator.ofFloat(tooltip, "scaleX", 0.0F, 1.1F),
				ObjectAnimator.ofFloat(tooltip, "scaleY", 0.0F, 1.1F));
		popIn.setDuration(300L);
		popIn.setStartDelay(400L);
		final AnimatorSet settle = new AnimatorSet();
		final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(tooltip, "alpha", 1.0F, 0.0F);
		fadeOut.setDuration(700L);
		fadeOut.setStartDelay(2000L);
		fadeOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				tooltip.setVisibility(View.GONE);
			}
		});
		settle.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				fadeOut.start();
			}
		});
		popIn.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animator) {
				tooltip.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				settle.start();
			}
		});
		ObjectAnimator settleX = ObjectAnimator.ofFloat(tooltip, "scaleX", 1.1F, 1.0F);
		ObjectAnimator settleY = ObjectAnimator.ofFloat(tooltip, "scaleY", 1.1F, 1.0F);
		settle.setDuration(300L);
		settle.playTogether(settleX, settleY);
		UiUtils.log("hintsTooltip", "Tooltip animation start");
		// The count is recorded before the animation starts, so the 50-completion wait applies
		// even if the view goes away mid-animation.
		DataUtils.putInt(globalStorage, PrefKey.FREE_HINTS_REMINDER_SHOWN, completedCount);
		popIn.start();
	}

	/**
	 * Nothing animates for a zero deduction, which deductPoints already skips.
	 */
	private void showPointsDeduction(ViewGroup rootView, int points) {
		if (points <= 0) {
			return;
		}
		Button pointsAnimButton = (Button) rootView.findViewById(R.id.gameActivity__pointsButtonAnim);
		pointsAnimButton.setText("-" + points);
		pointsAnimButton.startAnimation(pointsAnimationSet);
	}

	/**
	 * Follows the same positive, negative and zero level number pattern as showLevelComplete, with
	 * the message built as HTML.
	 */
	private void showLevelUnlocked(LinearLayout layout, int levelNumber) {
		TextView header = (TextView) layout.findViewById(R.id.alert__header);
		TextView unlockedText = (TextView) layout.findViewById(R.id.unlocked_text);
		ImageView unlockedImage = (ImageView) layout.findViewById(R.id.unlocked_image);
		TextView imageText = (TextView) layout.findViewById(R.id.unlocked_image_text);
		header.setText(getString(R.string.game__congratulations));
		unlockedText.setText(UiUtils.fromHtml(getLevelUnlockedMessage(levelNumber)));
		if (levelNumber > 0) {
			unlockedImage.setImageResource(R.drawable.popup_blue_circle);
			imageText.setText("" + levelNumber);
			imageText.setVisibility(View.VISIBLE);
			imageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					TextSizes.getScaledTextSize(TextSizeKey.alert_image_text));
		} else if (levelNumber < 0) {
			imageText.setVisibility(View.GONE);
			unlockedImage.setImageResource(UiUtils.getLevelIcon(levelNumber));
		}
		unlockedText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TextSizes.getScaledTextSize(TextSizeKey.alert_with_image_content));
		header.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TextSizes.getScaledTextSize(TextSizeKey.alert_with_image_title));
	}

	/**
	 * Hides the cost, label and bulb, shows the category name, marks the company as revealed and
	 * gives the row a green background.
	 */
	private void showCategoryHint(LinearLayout layout, LetterSelectionListener company) {
		UiUtils.hideViews(new int[]{R.id.hints__categoryCostText,
				R.id.hints__categoryText,
				R.id.hints__categoryBulb}, layout);
		TextView categoryText = (TextView) layout.findViewById(R.id.hints__categoryRevealedText);
		categoryText.setText(getCategoryName(company.getCategory()));
		categoryText.setVisibility(View.VISIBLE);
		company.setCategoryRevealed(true);
		LinearLayout categoryLayout = (LinearLayout) layout.findViewById(R.id.hints__categoryLayout);
		ImageLoader.setImageFromResource(context.getResources(), R.drawable.hint_background_green, categoryLayout);
	}

	/**
	 * The bonus text is set before the shared set starts; the set's listener controls visibility.
	 */
	private void showHintBonusAnimation(ViewGroup rootView, int hints) {
		TextView bonusText = (TextView) rootView.findViewById(R.id.gameActivity__hintBonusAnimText);
		LinearLayout bonusLayout = (LinearLayout) rootView.findViewById(R.id.gameActivity__hintBonusAnimLayout);
		bonusText.setText("+" + hints);
		bonusLayout.startAnimation(hintBonusAnimationSet);
	}

	/**
	 * Negative level numbers are named through UiUtils.getLevelName; zero and positive ones print
	 * as the number.
	 */
	private String getLevelUnlockedMessage(int levelNumber) {
		String levelName;
		if (levelNumber < 0) {
			levelName = UiUtils.getLevelName(context, levelNumber);
		} else {
			levelName = String.valueOf(levelNumber);
		}
		return getString(R.string.game__level) + " " + levelName + " " + getString(R.string.game__unlocked);
	}

	/**
	 * Scales the background to the size stored in the stats layout's params.
	 */
	private void setStatsBackground(ViewGroup rootView, int backgroundId) {
		LinearLayout statsLayout = (LinearLayout) rootView.findViewById(R.id.gameActivity__statsLayout);
		ViewGroup.LayoutParams params = statsLayout.getLayoutParams();
		ImageLoader.setScaledBackground(context.getResources(), backgroundId, params.width, params.height, statsLayout);
	}

	/**
	 * Maps the streak length to the next logo's bonus: 0 or less gives 0, 1 gives 10, 2 gives 20,
	 * 3 or more gives 30.
	 */
	private int getExtraPercent(int perfectCount) {
		if (perfectCount > 2) {
			return 30;
		}
		if (perfectCount > 1) {
			return 20;
		}
		if (perfectCount > 0) {
			return 10;
		}
		return 0;
	}

	// the points left for a logo never drop below 25% of its base points
	public int deductPoints(LetterSelectionListener company, int percent, ViewGroup rootView) {
		// The deduction is a percent of what is left, capped so the result stays at the floor, and
		// integer division truncates. Example, base 100: at 30, 10% is 3 (cap 5), leaving 27; at
		// 27, 40% is 10 but the cap is 2, leaving 25; at 25 the cap is 0, so nothing changes and
		// no animation plays.
		int pointsToGet = DataUtils.getInt(companyStorage, PrefKey.POINTS_TO_GET, company.getDifficulty().getPoints());
		int deduction = percent * pointsToGet / 100;
		int maxDeduction = pointsToGet - company.getDifficulty().getPoints() * 25 / 100;
		if (deduction <= maxDeduction) {
			maxDeduction = deduction;
		}
		if (maxDeduction > 0) {
			pointsToGet -= maxDeduction;
			DataUtils.putInt(companyStorage, PrefKey.POINTS_TO_GET, pointsToGet);
			showPointsDeduction(rootView, maxDeduction);
		}
		// Returns the stored value unchanged when nothing was deducted, so callers can always
		// write it to the points button.
		return pointsToGet;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needs "level" and "company" arguments and a non-null container, whose context is kept
		// for the fragment's lifetime.
		Bundle arguments = getArguments();
		context = container.getContext();
		int levelNumber = arguments.getInt("level");
		int companyIndex = arguments.getInt("company");
		GameState gameState = GameState.getInstance();
		Level level = gameState.findLevel(levelNumber);
		LetterSelectionListener company = level.getCompanies().get(companyIndex);
		companyStorage = new PreferenceStore(company, context);
		globalStorage = new PreferenceStore(context);
		levelStorage = new PreferenceStore(level, context);
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.activity_game, container, false);
		rootView = view;
		ImageView arrowLeft = (ImageView) view.findViewById(R.id.gameActivity__arrorLeft);
		if (companyIndex == 0) {
			arrowLeft.setVisibility(View.GONE);
		} else {
			ImageLoader.setImageFromResource(context.getResources(), R.drawable.game_arrow_left, arrowLeft);
		}
		ImageView arrowRight = (ImageView) view.findViewById(R.id.gameActivity__arrorRight);
		if (companyIndex == level.getCompanies().size() - 1) {
			arrowRight.setVisibility(View.GONE);
		} else {
			ImageLoader.setImageFromResource(context.getResources(), R.drawable.game_arrow_right, arrowRight);
		}
		// A finished logo gets only the static completed panel. The hint, bonus, points and stats
		// animations are built only on the unfinished path, because only setupGame leads to hints
		// and completion.
		if (company.isCompleted()) {
			setButtonsVisible(view, false);
			setupCompletedView(level, company, view);
			showCompletedStats(company, view,
					DataUtils.getInt(companyStorage, PrefKey.POINTS_TO_GET, company.getDifficulty().getPoints()),
					DataUtils.getInt(companyStorage, PrefKey.EXTRA_POINTS), -1,
					DataUtils.getInt(companyStorage, PrefKey.WRONG_GUESS));
		} else {
			setupHintAnimation(view, gameState);
			setupHintBonusAnimation(view, gameState);
			setupPointsAnimation(gameState, view);
			setupStatsAnimation(view);
			showCompletedLayout(view, false, false);
			setupGame(level, company, view);
		}
		listener.resetHints();
		// tooltipPending records the visibility passed to setUserVisibleHint, which can arrive before the view
		// exists. The tooltip is then shown once the view has been built.
		if (tooltipPending) {
			showFreeHintsTooltip();
		}
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && activity instanceof GameListener) {
			listener = (GameListener) activity;
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity && context instanceof GameListener) {
			listener = (GameListener) context;
		}
	}

	/**
	 * Shows or hides the guessing buttons and the points button together.
	 */
	public void setButtonsVisible(View view, boolean visible) {
		int visibility;
		if (visible) {
			visibility = View.VISIBLE;
		} else {
			visibility = View.GONE;
		}
		((LinearLayout) view.findViewById(R.id.gameActivity__allButtonsLayout)).setVisibility(visibility);
		((Button) view.findViewById(R.id.gameActivity__pointsButton)).setVisibility(visibility);
	}

	/**
	 * Only the stats panel animates, using completedSlideAnim set up in setupStatsAnimation.
	 */
	public void showCompletedLayout(View view, boolean visible, boolean animate) {
		LinearLayout completedLayout = (LinearLayout) view.findViewById(R.id.gameActivity__CompletedLayout);
		LinearLayout logoTextLayout = (LinearLayout) view.findViewById(R.id.gameActivity__logoTextLayout);
		LinearLayout statsLayout = (LinearLayout) view.findViewById(R.id.gameActivity__statsLayout);
		if (visible) {
			if (animate) {
				completedLayout.setVisibility(View.VISIBLE);
				logoTextLayout.setVisibility(View.VISIBLE);
				statsLayout.startAnimation(completedSlideAnim);
				return;
			}
			completedLayout.setVisibility(View.VISIBLE);
			logoTextLayout.setVisibility(View.VISIBLE);
			return;
		}
		completedLayout.setVisibility(View.GONE);
		logoTextLayout.setVisibility(View.GONE);
	}

	/**
	 * Two seconds matches the other hint and points animations.
	 */
	public void showHintAnimation(ViewGroup rootView, int points) {
		showHintAnimation(rootView, points, 2000);
	}

	@Override
	public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		this.tooltipPending = visible;
		if (visible && isResumed()) {
			showFreeHintsTooltip();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		View shareLoader = rootView.findViewById(R.id.gameActivity__facebookShareLoader);
		rootView.findViewById(R.id.gameActivity__facebookShare).setVisibility(View.VISIBLE);
		shareLoader.setVisibility(View.GONE);
	}

	@Override
	public void onDestroyView() {
		levelStorage = null;
		globalStorage = null;
		companyStorage = null;
		hintAnimationSet = null;
		pointsAnimationSet = null;
		completedSlideAnim = null;
		if (guessController != null) {
			guessController.release();
		}
		guessController = null;
		logoImage.setImageDrawable(null);
		if (logoBitmap != null) {
			ImageLoader.recycleBitmap(logoBitmap, context);
		}
		listener = null;
		context = null;
		logoBitmap = null;
		super.onDestroyView();
	}
}
