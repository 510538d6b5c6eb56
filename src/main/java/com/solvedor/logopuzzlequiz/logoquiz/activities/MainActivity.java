/*
 * Drives the game's start screen. It sizes the header and play-button views from the screen width,
 * and it keeps a badge on the play button that cycles through three progress summaries using a
 * chained pair of shrink and grow animations. It also opens a statistics dialog with reset,
 * sign-in/sign-out and GDPR consent settings. Sign-in, leaderboards and achievements go through a
 * PlayGamesManager created in onCreate, which also receives the GoogleApiClient callbacks and
 * activity results. Call order matters: onCreate builds the views and the helper, onStart creates
 * the preference store and the badge animation, onResume starts cycling, and onPause and onStop
 * stop the cycle and drop the animation and the store.
 */
package com.solvedor.logopuzzlequiz.logoquiz.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvedor.logopuzzlequiz.logoquiz.AchievementStore;
import com.solvedor.logopuzzlequiz.logoquiz.AppPrefs;
import com.solvedor.logopuzzlequiz.logoquiz.DataUtils;
import com.solvedor.logopuzzlequiz.logoquiz.GameState;
import com.solvedor.logopuzzlequiz.logoquiz.GdprConsentManager;
import com.solvedor.logopuzzlequiz.logoquiz.GdprConsentManager.ConsentState;
import com.solvedor.logopuzzlequiz.logoquiz.PlayGamesManager;
import com.solvedor.logopuzzlequiz.logoquiz.PreferenceStore;
import com.solvedor.logopuzzlequiz.logoquiz.PrefKey;
import com.solvedor.logopuzzlequiz.logoquiz.R;
import com.solvedor.logopuzzlequiz.logoquiz.TextSizes;
import com.solvedor.logopuzzlequiz.logoquiz.UiUtils;
import com.solvedor.logopuzzlequiz.logoquiz.ads.AdRequestHelper;
import com.solvedor.logopuzzlequiz.logoquiz.ads.RewardVideoAd;
import com.solvedor.logopuzzlequiz.logoquiz.common.AdProviderComparator;
import com.solvedor.logopuzzlequiz.logoquiz.common.ConsentCallback;
import com.solvedor.logopuzzlequiz.logoquiz.model.level.Level;
import com.solvedor.logopuzzlequiz.logoquiz.ClickListener;
import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class MainActivity extends Activity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{

	/**
	 * Three HTML snippets the badge shows in turn: index 0 holds completed logos, 1 unlocked
	 * levels and 2 points; updateInfoLines fills them.
	 */
	private String[] infoLines = new String[3];

	/**
	 * Index into infoLines of the text on the badge; nextInfoLine keeps it in the range 0..2.
	 */
	private int infoIndex = 0;
	private Button badgeButton;

	/**
	 * Cleared in onPause, so the animation chain stops after its current grow step instead of
	 * starting another cycle.
	 */
	private boolean cyclingEnabled = true;
	/**
	 * Shrink half of the badge cycle; it is built in onStart and nulled in onStop, so it only
	 * exists between those two calls.
	 */
	private Animation cycleAnimation = null;
	/**
	 * Badge side in units of a 320-wide reference screen; scalePlayButton may change it to 70 or
	 * 50 before setupBadgeAnimation reads it.
	 */
	private int badgeSize = 60;
	private LayoutInflater inflater;
	private AppPrefs prefs;
	private PreferenceStore dataStore;
	private PlayGamesManager gamesHelper;

	private void scaleTextSize(final int width, final int textSize)
	{
		// Scales from a 320-pixel reference width with integer division; for example, size 12 on a
		// 1080-wide screen gives 12*1080/320 = 40 px, since 40.5 is truncated.
		int size = (textSize * width) / 320;
		badgeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	private void scaleViewSize(final int width, final int viewId, final int imageSize)
	{
		View view = findViewById(viewId);
		// Uses the same 320-based scaling as scaleTextSize and makes the view square; for example,
		// 180 at width 720 gives 405 px on both sides.
		int size = (imageSize * width) / 320;
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = size;
		layoutParams.width = size;
		view.requestLayout();
	}

	private void showConsentForm(final Dialog gdprConsentDialog)
	{
		// The settings dialog is closed before the form opens, and the empty callback does not
		// reopen it.
		gdprConsentDialog.dismiss();
		(new GdprConsentManager()).showConsentForm(MainActivity.this, new ConsentCallback()
		{
			@Override
			public void onComplete()
			{
			}
		});
	}

	/**
	 * Used when the consent settings do not apply: the consent links and the privacy-policy link
	 * are hidden before the dialog is shown.
	 */
	private void hideConsentLinksAndShow(final Dialog dialog, final LinearLayout layout)
	{
		LinearLayout linkContainer = layout.findViewById(R.id.gdpr_consent_links_container);
		linkContainer.setVisibility(View.GONE);
		TextView ppLink = layout.findViewById(R.id.gdpr_privacy_policy_link);
		ppLink.setVisibility(View.GONE);
		// Avoids showing a dialog while its activity is already finishing.
		if (!isFinishing())
		{
			dialog.show();
		}
	}

	/**
	 * consentStatusKnown is passed on to showPartnerList; when it is false, the partner list first
	 * requests consent information.
	 */
	private void showConsentLinks(final Dialog dialog, final LinearLayout layout, final boolean consentStatusKnown)
	{
		LinearLayout linkContainer = layout.findViewById(R.id.gdpr_consent_links_container);
		linkContainer.setVisibility(View.VISIBLE);
		TextView consentLink = layout.findViewById(R.id.gdpr_consent_form_link);
		consentLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.gdpr_consent_link));
		TextView partnersLink = layout.findViewById(R.id.gdpr_partner_list_link);
		partnersLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.gdpr_consent_link));
		TextView ppLink = layout.findViewById(R.id.gdpr_privacy_policy_link);
		ppLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.gdpr_consent_link));
		ppLink.setVisibility(View.VISIBLE);
		consentLink.setOnClickListener(new ClickListener()
		{
			@Override
			public void onClicked(final View view)
			{
				MainActivity.this.showConsentForm(dialog);
			}
		});
		partnersLink.setOnClickListener(new ClickListener()
		{
			@Override
			public void onClicked(final View view)
			{
				MainActivity.this.showPartnerList(dialog, consentStatusKnown);
			}
		});
		ppLink.setOnClickListener(new ClickListener()
		{
			@Override
			public void onClicked(final View view)
			{
				// Closes the statistics dialog, then opens the privacy policy with an ACTION_VIEW
				// intent.
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/privacy"));
				startActivity(intent);
			}
		});
		if (!isFinishing())
		{
			dialog.show();
		}
	}

	private void scaleHeaderTexts(final GameState gameState)
	{
		int tSize;
		TextView tv = findViewById(R.id.mainActivity_gameNameText);
		TextView tvs = findViewById(R.id.mainActivity_gameSloganText);
		// Small, wide or low-density screens get the smaller title and slogan sizes; the
		// play-button size below is the same in both cases.
		if (UiUtils.isSmallScreen(this) || UiUtils.isWideScreen(this) || UiUtils.isLowDensity(this))
		{
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.mainActivity_gameNameSmall));
			tSize = TextSizes.getScaledTextSize(TextSizes.TextSizeKey.mainActivity_gameSloganSmall);
		}
		else
		{
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.mainActivity_gameName));
			tSize = TextSizes.getScaledTextSize(TextSizes.TextSizeKey.mainActivity_gameSlogan);
		}
		tvs.setTextSize(TypedValue.COMPLEX_UNIT_PX, tSize);
		tv = findViewById(R.id.mainActivity__playButton);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.mainActivity_playButton));
	}

	/**
	 * content is rendered as HTML. The sign-in button dismisses the alert before calling
	 * signInExplicitly.
	 */
	private void showLoginAlert(final String title, final String content)
	{
		final Dialog alert;
		LinearLayout layout = new LinearLayout(this);
		alert = UiUtils.createDialog(null, this, R.layout.alert_with_login, getString(R.string.global__close), layout);
		TextView headerView = (TextView) layout.findViewById(R.id.alert__header);
		TextView contentView = (TextView) layout.findViewById(R.id.alert__contentText);
		headerView.setText(title);
		contentView.setText(UiUtils.fromHtml(content));
		headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.alert_title));
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.alert_content));
		SignInButton signInButton = (SignInButton) layout.findViewById(R.id.sign_in_button);
		signInButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				alert.dismiss();
				MainActivity.this.gamesHelper.signInExplicitly();
			}
		});
		if (!isFinishing())
		{
			alert.show();
		}
	}

	/**
	 * Advances cyclically (0→1→2→0) and returns the new line, not the one currently shown.
	 */
	private String nextInfoLine()
	{
		infoIndex = infoIndex + 1;
		infoIndex %= 3;

		return infoLines[infoIndex];
	}

	private void scalePlayButton(final GameState gameState)
	{
		final int widthRatio = gameState.getWidthRatio();
		final int width = gameState.getScreenWidth();
		// A widthRatio below 58 picks the large button and badge. Above 62 it picks the small ones
		// and also shrinks the three side buttons to 45. For 58..62 only the badge text is scaled,
		// and badgeSize keeps its value of 60.
		if (widthRatio < 58)
		{
			badgeSize = 70;
			scaleTextSize(width, 12);
			scaleViewSize(width, R.id.mainActivity__playButtonLayout, 180);
			scaleViewSize(width, R.id.mainActivity__playButton, 170);
			scaleViewSize(width, R.id.mainActivity__playButtonBadge, badgeSize);
		}
		else if (widthRatio > 62)
		{
			badgeSize = 50;
			scaleTextSize(width, 10);
			scaleViewSize(width, R.id.mainActivity__playButtonLayout, 130);
			scaleViewSize(width, R.id.mainActivity__playButton, 120);
			scaleViewSize(width, R.id.mainActivity__playButtonBadge, badgeSize);
			scaleViewSize(width, R.id.mainActivity__rankingButton, 45);
			scaleViewSize(width, R.id.mainActivity__achievementsButton, 45);
			scaleViewSize(width, R.id.mainActivity__statisticsButton, 45);
		}
		else
		{
			scaleTextSize(width, 11);
		}
	}

	private void updateInfoLines()
	{
		GameState gameState = GameState.getInstance();
		int itemCount = gameState.countCompletedItems();
		// Values are wrapped in font tags for a highlight colour, which take effect when fromHtml
		// renders them; with more than 99 completed items the "/total" part is left out.
		infoLines[0] = getString(R.string.global__logos) + "<br>" + "<font color=#F5E50F>" + itemCount + "</font>" +
						(itemCount > 99 ? "" :
								"/<font collor=#FFFFFF>" + gameState.getItemCount() + "</font>");
		infoLines[1] = getString(R.string.global__levels) + "<br>" +
						"<font color=#F5E50F>" + gameState.countUnlockedLevels() + "</font><font collor=#FFFFFF>/" + gameState.getLevelCount() + "</font>";
		// Points are read from dataStore, so this needs the store created in onCreate or onStart.
		infoLines[2] = getString(R.string.global__points) + "<br>" +
						"<font color=#F5E50F>" + DataUtils.getStat(dataStore, PrefKey.POINTS) + "</font>";
	}

	/**
	 * Builds the badge animation: the badge shrinks away, its text switches to the next
	 * info line and it grows back, repeating while cycling is enabled.
	 */
	private void setupBadgeAnimation(final GameState gameState)
	{
		final int width = gameState.getScreenWidth();
		// Badge width in pixels with the same 320-based scaling; for example, badgeSize 60 at
		// width 1080 gives 202, so halfWidth is 101.
		int buttonSize = (badgeSize * width) / 320;
		final int halfWidth = buttonSize / 2;
		cycleAnimation = new Animation()
		{
			@Override
			protected void applyTransformation(final float interpolatedTime, final Transformation transformation)
			{
				RelativeLayout.LayoutParams layoutParams =
						(RelativeLayout.LayoutParams) badgeButton.getLayoutParams();
				// Shrink step: the width goes from buttonSize to 0 while the right margin grows to
				// halfWidth, so the badge collapses toward its centre; with buttonSize 202 at
				// t=0.5, the width is 101 and the margin 50.
				int margin = (int) (halfWidth * interpolatedTime);
				int wSize = buttonSize - (int) (buttonSize * interpolatedTime);
				// The text is cleared as soon as the width drops below full size, so it is not
				// squeezed into the narrowing button.
				if (wSize < buttonSize)
				{
					badgeButton.setText("");
				}
				layoutParams.rightMargin = margin;
				layoutParams.width = wSize;
				badgeButton.requestLayout();
			}
		};
		final Animation nextAnimation = new Animation()
		{
			@Override
			protected void applyTransformation(final float interpolatedTime, final Transformation transformation)
			{
				RelativeLayout.LayoutParams layoutParams =
						(RelativeLayout.LayoutParams) badgeButton.getLayoutParams();
				// Grow step, the reverse of the shrink: the width rises from 0 to buttonSize while
				// the margin falls from halfWidth to 0.
				int margin = halfWidth - (int) (halfWidth * interpolatedTime);
				int wSize = (int) (buttonSize * interpolatedTime);
				layoutParams.rightMargin = margin;
				layoutParams.width = wSize;
				badgeButton.requestLayout();
			}
		};
		// Each cycle holds the text for 1.5 s, shrinks for 0.5 s and grows for 0.5 s, so a new
		// info line appears about every 2.5 s.
		cycleAnimation.setDuration(500);
		cycleAnimation.setStartOffset(1500);
		cycleAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(final Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(final Animation animation)
			{
				// Chains the grow step right after the shrink finishes.
				badgeButton.startAnimation(nextAnimation);
			}

			@Override
			public void onAnimationRepeat(final Animation animation)
			{
			}
		});
		nextAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(final Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(final Animation animation)
			{
				// The next line is set only after the badge has grown back, because the shrink
				// step left the text empty.
				String nextLine = nextInfoLine();
				badgeButton.setText(UiUtils.fromHtml(nextLine));
				// If onPause ran meanwhile, the chain ends here; onResume restarts it.
				if (cyclingEnabled)
				{
					badgeButton.startAnimation(cycleAnimation);
				}
			}

			@Override
			public void onAnimationRepeat(final Animation animation)
			{
			}
		});
		nextAnimation.setDuration(500);
	}

	/**
	 * Wraps the inflated partner row in a new LinearLayout that serves as a list row.
	 */
	private View createPartnerView()
	{
		LinearLayout layout = new LinearLayout(this);
		inflater.inflate(R.layout.advertising_partner_view, layout, true);
		return layout;
	}

	/**
	 * Wipes the stored progress for each level, the general statistics store and the achievement
	 * store. Then it resets GameState and rebuilds it from the catalog and the stored progress.
	 */
	public void resetProgress()
	{
		AchievementStore achievementStore = new AchievementStore(this);
		GameState gameState = GameState.getInstance();
		for (Level level : gameState.getLevels())
		{
			DataUtils.clearStore(new PreferenceStore(level, this));
		}
		DataUtils.clearStore(dataStore);
		DataUtils.clearStore(achievementStore);
		gameState.reset();
		gameState.loadCatalog(this);
		gameState.refreshProgress(this);
		gameState.updateUnlocks();
		gameState.updateUnlocks();
	}

	public void showPartnerList(final Dialog parentDialog, final boolean statusKnown)
	{
		// The parent settings dialog is closed first, so only the partner list stays on screen.
		parentDialog.dismiss();
		LinearLayout layout = new LinearLayout(this);
		final Dialog alert = new Dialog(this, R.style.simpleFadeDialog);
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater.inflate(R.layout.advertising_partner_list_alert, layout, true);
		TextView tv = layout.findViewById(R.id.gdpr_advertising_partner_list_title);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.gdpr_consent_title));
		ListView listView = (ListView) layout.findViewById(R.id.gdpr_advertising_partner_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> listView, View view, int position, long id)
			{

			}
		});

		// When the status is not yet known, consent information is requested first; any exception
		// is ignored, and the list is read from whatever ConsentInformation holds.
		if(!statusKnown){
			try
			{
				AdRequestHelper.getConsentInformation(this);
			} catch (Exception e){}
		}
		List<AdProvider> providers = ConsentInformation.getInstance(this).getAdProviders();
		// Collections.sort reorders the list returned by getAdProviders in place before the
		// adapter wraps it.
		Collections.sort(providers, new AdProviderComparator());
		listView.setAdapter(new AdProviderAdapter(providers));
		Button okButton = (Button) layout.findViewById(R.id.alert__okButton);
		okButton.setOnClickListener(new ClickListener()
		{
			@Override
			public void onClicked(final View view)
			{
				alert.dismiss();
			}
		});
		alert.setContentView(layout);
		if (!isFinishing())
		{
			alert.show();
		}
	}

	@Override
	public void onConnected(final Bundle connectionHint)
	{
		// The GoogleApiClient callbacks here and below are all forwarded to gamesHelper.
		gamesHelper.onSignedIn(connectionHint);
	}

	@Override
	public void onConnectionFailed(final ConnectionResult connectionResult)
	{
		gamesHelper.onConnectionFailed(connectionResult);
	}

	/**
	 * Opens achievements when connected, and otherwise a login alert with a sign-in button; the
	 * result for request code 0 reaches gamesHelper through onActivityResult.
	 */
	public void achievements(final View view)
	{
		if (gamesHelper.isConnected())
		{
			startActivityForResult(gamesHelper.getAchievementsIntent(), 0);
		}
		else
		{
			showLoginAlert(getString(R.string.global__achievements),
					getString(R.string.mainActivity__achievements_not_logged_in));
		}
	}

	@Override
	public void onConnectionSuspended(final int cause)
	{
		gamesHelper.connect(cause);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		gamesHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Relaunched from the launcher while the task already runs: keep the existing task instead
		if (!this.isTaskRoot())
		{
			final Intent intent = getIntent();
			final String intentAction = intent.getAction();
			// Only a launcher MAIN intent closes this duplicate instance; any other intent lets it
			// continue even when it is not the task root.
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN))
			{
				this.finish();
				return;
			}
		}

		setContentView(R.layout.activity_main_acitvity);

		GameState gameState = UiUtils.loadGameState(this);

		dataStore = new PreferenceStore(this);
		prefs = new AppPrefs(this);
		// -1 means no installation date has been stored, so the current time is saved only on the
		// first run.
		long installDate = DataUtils.getLong(prefs, PrefKey.INSTALLATION_DATE, -1L);
		if (installDate == -1)
		{
			DataUtils.putLong(prefs, PrefKey.INSTALLATION_DATE, Calendar.getInstance().getTimeInMillis());
		}
		badgeButton = (Button) findViewById(R.id.mainActivity__playButtonBadge);
		badgeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				// Tapping the badge opens the same statistics dialog as the statistics button.
				statistics(badgeButton);
			}
		});
		Button playButton = (Button) findViewById(R.id.mainActivity__playButton);
		playButton.setText(UiUtils.fromHtml(getString(R.string.mainActivity__play)));

		// The lines must be filled before onResume shows infoLines[infoIndex].
		updateInfoLines();

		scaleHeaderTexts(gameState);
		// Sets badgeSize, which setupBadgeAnimation reads later in onStart.
		scalePlayButton(gameState);

		inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

		// Created last; onStart and every click handler use gamesHelper, so they rely on onCreate
		// having reached this line.
		gamesHelper = new PlayGamesManager(this);
	}

	@Override
	protected void onDestroy()
	{
		dataStore = null;
		RewardVideoAd.getInstance(this).onActivityDestroyed(this);
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		// Stops the badge chain at the end of its current step and passes the pause on to the
		// reward-video ad.
		cyclingEnabled = false;
		RewardVideoAd.getInstance(this).onActivityPaused(this);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// Shows the current line and restarts cycling; updateInfoLines runs afterwards, so fresh
		// values appear from the next cycle on.
		badgeButton.setText(UiUtils.fromHtml(infoLines[infoIndex]));
		cyclingEnabled = true;
		badgeButton.startAnimation(cycleAnimation);
		updateInfoLines();
		RewardVideoAd.getInstance(this).onActivityResumed(this);
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		// Recreated here because onStop nulls it. Scores are submitted both on start and on stop.
		dataStore = new PreferenceStore(this);
		gamesHelper.signIn();
		gamesHelper.submitPointsScore(DataUtils.getStat(dataStore, PrefKey.POINTS));
		gamesHelper.submitPerfectInRowScore(DataUtils.getStat(dataStore, PrefKey.MAX_PERFECT_IN_ROW));
		// Rebuilt on each start because onStop discards cycleAnimation; it reads the badgeSize set
		// in onCreate.
		setupBadgeAnimation(GameState.getInstance());
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		gamesHelper.submitPointsScore(DataUtils.getStat(dataStore, PrefKey.POINTS));
		gamesHelper.submitPerfectInRowScore(DataUtils.getStat(dataStore, PrefKey.MAX_PERFECT_IN_ROW));
		gamesHelper.disconnect();
		// With this nulled, setupBadgeAnimation must run again in onStart before onResume starts
		// the animation.
		this.cycleAnimation = null;
		dataStore = null;

		super.onStop();
	}

	public void play(final View view)
	{
		startActivity(new Intent(this, ChooseLevelActivity.class));
	}

	public void ranking(final View view)
	{
		if (gamesHelper.isConnected())
		{
			startActivityForResult(gamesHelper.getLeaderboardIntent(), 0);
		}
		else
		{
			showLoginAlert(getString(R.string.global__leaderboards),
					getString(R.string.mainActivity__leaderboard_not_logged_in));
		}
	}

	public void statistics(final View view)
	{
		final MainActivity activity = this;
		LinearLayout layout = new LinearLayout(this);
		// Builds the statistics dialog from the stored counters and GameState. Its sign-in and
		// consent sections depend on the connection state and the saved GDPR status.
		final Dialog dialog = UiUtils.createDialog(null, this, R.layout.stats_popup, getString(R.string.global__close), layout);
		GameState gameState = GameState.getInstance();
		TextView tv = layout.findViewById(R.id.stats__gameProgressText);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TextSizes.getScaledTextSize(TextSizes.TextSizeKey.gameActivity_statsPopup_subHeaderText));
		tv = layout.findViewById(R.id.stats__helpUsedText);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				TextSizes.getScaledTextSize(TextSizes.TextSizeKey.gameActivity_statsPopup_subHeaderText));
		TextSizes.TextSizeKey key = TextSizes.TextSizeKey.gameActivity_statsPopup_labelText;
		UiUtils.setLabelAndValue(R.id.stats__logosSolvedLabel, R.id.stats__logosSolvedValue,
				(gameState.countCompletedItems() + " / " + gameState.getItemCount()), layout, key);
		UiUtils.setLabelAndValue(R.id.stats__totalAttemptsLabel, R.id.stats__totalAttemptsValue,
				("" + DataUtils.getStat(dataStore, PrefKey.GUESS)), layout, key);
		UiUtils.setLabelAndValue(R.id.stats__perfectAttemptsLabel, R.id.stats__perfectAttemptsValue,
				("" + DataUtils.getStat(dataStore, PrefKey.TOTAL_PERFECT_COUNT)), layout, key);
		UiUtils.setLabelAndValue(R.id.stats__pointsLabel, R.id.stats__pointsValue,
				("" + DataUtils.getStat(dataStore, PrefKey.POINTS)), layout, key);
		UiUtils.setLabelAndValue(R.id.stats__levelsUnlockedLabel, R.id.stats__levelsUnlockedValue,
				(gameState.countUnlockedLevels() + " / " + gameState.getLevelCount()), layout, key);
		UiUtils.setLabelAndValue(R.id.stats__levelsCompletedLabel, R.id.stats__levelsCompletedValue,
				(gameState.countSolvedLevels() + " / " + gameState.getLevelCount()), layout, key);

		UiUtils.setLabelAndValue(R.id.stats__randomLetterLabel, R.id.stats__randomLetterValue,
				("" + DataUtils.getStat(dataStore, PrefKey.RANDOM_LETTER_USED)), layout, key);
		UiUtils.setLabelAndValue(R.id.stats__categoryLabel, R.id.stats__categoryValue,
				("" + DataUtils.getStat(dataStore, PrefKey.CATEGORY_USED)), layout, key);
		UiUtils.setLabelAndValue(R.id.stats__selectedLetterLabel, R.id.stats__selectedLetterValue,
				("" + DataUtils.getStat(dataStore, PrefKey.SELECTED_LETTER_USED)), layout, key);
		UiUtils.setLabelAndValue(R.id.stats__removeExtraLettersLabel, R.id.stats__removeExtraLettersValue,
				("" + DataUtils.getStat(dataStore, PrefKey.HIDE_EXTRA_LETTERS_USED)), layout, key);
		UiUtils.setLabelAndValue(R.id.stats__selectedWordLabel, R.id.stats__selectedWordValue,
				("" + DataUtils.getStat(dataStore, PrefKey.SELECTED_WORD_USED)), layout, key);
		UiUtils.setLabelAndValue(R.id.stats__solveLabel, R.id.stats__solveValue,
				("" + DataUtils.getStat(dataStore, PrefKey.SOLVED_USED)), layout, key);
		Button resetGameButton = (Button) layout.findViewById(R.id.stats__resetGameProgress);
		TextSizes.TextSizeKey resetKey = UiUtils.isLowDensity(this) ? TextSizes.TextSizeKey.resetGameButtonSmall : TextSizes.TextSizeKey.resetGameButton;
		resetGameButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(resetKey));
		resetGameButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				// After confirmation, the statistics dialog is cancelled and progress is reset.
				// The info lines are then rebuilt, and the badge moves to the next line so the
				// reset values show at once.
				UiUtils.showConfirmDialog(getString(R.string.stats__reset_game_progress_warning), activity, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						dialog.cancel();
						MainActivity.this.resetProgress();
						MainActivity.this.updateInfoLines();
						String nextLine = MainActivity.this.nextInfoLine();
						MainActivity.this.badgeButton.setText(UiUtils.fromHtml(nextLine));
					}
				});
			}
		});
		final SignInButton signInButton = (SignInButton) layout.findViewById(R.id.sign_in_button);
		final Button signOutButton = (Button) layout.findViewById(R.id.sign_out_button);
		signOutButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.sign_out));
		// When connected, sign-in is hidden and sign-out is shown; otherwise the reverse. Both
		// branches attach the same handlers, and signOut receives both buttons so it can switch
		// them.
		if (gamesHelper.isConnected())
		{
			signInButton.setVisibility(View.GONE);
			signInButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
				{
					dialog.dismiss();
					MainActivity.this.gamesHelper.signInExplicitly();
				}
			});
			signOutButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
				{
					MainActivity.this.gamesHelper.signOut(signOutButton, signInButton);
				}
			});
			signOutButton.setVisibility(View.VISIBLE);
		}
		else
		{
			signInButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
				{
					dialog.dismiss();
					MainActivity.this.gamesHelper.signInExplicitly();
				}
			});
			signInButton.setVisibility(View.VISIBLE);
			signOutButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
				{
					MainActivity.this.gamesHelper.signOut(signOutButton, signInButton);
				}
			});
			signOutButton.setVisibility(View.GONE);
		}

		final AppPrefs consentPrefs = new AppPrefs(this);
		// The saved consent status, read as UNKNOWN when none has been stored.
		int consentStatus = DataUtils.getInt(consentPrefs, PrefKey.GDPR_CONSENT_STATUS, ConsentState.UNKNOWN.getCode());
		if (consentStatus == ConsentState.USER_NOT_FROM_EU.getCode())
		{
			hideConsentLinksAndShow(dialog, layout);
		}
		else if (consentStatus == ConsentState.UNKNOWN.getCode())
		{
			GdprConsentManager manager = new GdprConsentManager();
			// The request is asynchronous, so the dialog is shown only from the callback, after
			// the status has been read again.
			manager.requestConsent(this, false, new ConsentCallback()
			{
				@Override
				public void onComplete()
				{
					int consentStatus = DataUtils.getInt(consentPrefs, PrefKey.GDPR_CONSENT_STATUS, ConsentState.UNKNOWN.getCode());
					// A status that is still unknown after the request is handled like a user
					// outside the EU: no consent links are shown.
					if(consentStatus == ConsentState.USER_NOT_FROM_EU.getCode() ||
						consentStatus == ConsentState.UNKNOWN.getCode()){
						hideConsentLinksAndShow(dialog, layout);
					} else {
						UiUtils.log(GdprConsentManager.TAG, "GDPR showing settings after check for status: " + consentStatus);
						showConsentLinks(dialog, layout, true);
					}
				}
			});
		}
		else
		{
			// A stored EU status shows the links; false makes the partner list request consent
			// information before listing providers.
			showConsentLinks(dialog, layout, false);
			UiUtils.log(GdprConsentManager.TAG, "GDPR showing settings for status: " + consentStatus);
		}
	}

	/**
	 * ListView adapter over the ad providers; rows show the name and privacy-policy URL, and items
	 * and ids are not exposed (null and 0).
	 */
	public class AdProviderAdapter extends BaseAdapter
	{
		private List<AdProvider> providers;

		public AdProviderAdapter(final List<AdProvider> providers)
		{
			this.providers = providers;
		}

		@Override
		public int getCount()
		{
			// A null provider list shows as an empty list.
			return providers == null ? 0 : providers.size();
		}

		@Override
		public Object getItem(final int position)
		{
			return null;
		}

		@Override
		public long getItemId(final int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent)
		{
			boolean boldName = false;
			View view = convertView;
			// A recycled row is reused, so every style below is set again because the row may have
			// been bold before.
			if (view == null)
			{
				view = createPartnerView();
			}
			final AdProvider provider = providers.get(position);
			TextView textView = (TextView) view.findViewById(R.id.advertising_partner_name);
			textView.setText(provider.getName());
			// The major partners are shown in bold and larger
			if (provider.getName() != null)
			{
				String name = provider.getName().toLowerCase();
				if (name.contains("facebook") || name.contains("google"))
				{
					boldName = true;
					textView.setTypeface(null, Typeface.BOLD);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.gdpr_partner_name_large));
				}
			}
			// Resets the typeface and size here, since a reused row may still carry the bold
			// style.
			if (!boldName)
			{

				textView.setTypeface(null, Typeface.NORMAL);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.gdpr_partner_name));
			}
			textView = view.findViewById(R.id.advertising_partner_link);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.gdpr_consent_link));
			textView.setText(provider.getPrivacyPolicyUrlString());
			textView.setOnClickListener(new ClickListener()
			{
				@Override
				public void onClicked(final View clickedView)
				{
					// A parse failure is caught and leaves policyUri null, so the click then does
					// nothing.
					Uri policyUri = null;
					try
					{
						policyUri = Uri.parse(provider.getPrivacyPolicyUrlString());
					}
					catch (RuntimeException e)
					{
					}
					if (policyUri != null)
					{
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								policyUri);
						startActivity(browserIntent);
					}
				}
			});
			return view;
		}
	}
}
