/*
 * Tests how the app deals with outside services under Robolectric: GDPR consent by locale, ad
 * requests and banners, rewarded video hints, leaderboard and achievement sign-in, sharing, the
 * interstitial after the completion dialog, and the rate-us prompt. A locale qualifier decides
 * whether the user is treated as being in the EU. Results are read from stored preferences, a
 * built ad request, texts on screen and the intents Robolectric records. Where no real service is
 * available, the tests check the message the app shows instead.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.solvedor.logopuzzlequiz.logoquiz.GdprConsentManager.ConsentState;
import com.solvedor.logopuzzlequiz.logoquiz.activities.ChooseLevelActivity;
import com.solvedor.logopuzzlequiz.logoquiz.activities.GameWrapperActivity;
import com.solvedor.logopuzzlequiz.logoquiz.activities.MainActivity;
import com.solvedor.logopuzzlequiz.logoquiz.ads.AdRequestHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class OutsideServicesTest extends GameTestSupport {

    private ActivityController<ChooseLevelActivity> levelList() {
        // idle() lets the work posted during setup run, such as the consent check and its dialog.
        ActivityController<ChooseLevelActivity> controller = Robolectric.buildActivity(ChooseLevelActivity.class).setup();
        idle();
        return controller;
    }

    private int storedConsent() {
        // 0 is returned when no consent state has been stored yet.
        return DataUtils.getInt(new AppPrefs(app), PrefKey.GDPR_CONSENT_STATUS, 0);
    }

    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void euUserGetsConsentFormAndOptOutMakesNonPersonalizedRequests() {
        ChooseLevelActivity activity = levelList().get();
        // In a German locale the consent form shows over the level list at once, and no banner,
        // found by the text "Ad", appears until a choice is made.
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        assertNull("no banner before the choice", findText(root(activity), "Ad"));

        ((Switch) form.findViewById(R.id.consentForm__switch)).setChecked(false);
        // With the switch off, confirming means opting out of personalized ads.
        form.findViewById(R.id.alert__okButton).performClick();
        idle();

        assertEquals(ConsentState.NON_PERSONALIZED_ADS_SELECTED.getCode(), storedConsent());
        // Requests built after the opt-out carry "npa" set to "1" in the AdMob network extras.
        assertEquals("1", AdRequestHelper.buildAdRequest(new AppPrefs(app))
                .getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertNotNull("banner after the choice", findText(root(activity), "Ad"));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void userOutsideEuGetsNoForm() {
        // In a US locale no dialog is shown at all, yet the outside-EU state is still stored.
        levelList();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(ConsentState.USER_NOT_FROM_EU.getCode(), storedConsent());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void partnerListShowsProvidersSorted() {
        MainActivity main = startMain();
        main.findViewById(R.id.mainActivity__statisticsButton).performClick();
        idle();
        // The partner list is reached from a link inside the statistics dialog.
        dialogView().findViewById(R.id.gdpr_partner_list_link).performClick();
        idle();

        ListView list = dialogView().findViewById(R.id.gdpr_advertising_partner_list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each position before its
            // name is read.
            names.append(textOf(list.getAdapter().getView(i, null, list), R.id.advertising_partner_name)).append(';');
        }
        // The providers are expected in alphabetical order, each followed by ';'.
        assertEquals("AppLovin;Facebook Audience Network;Google;Unity Ads;", names.toString());
    }

    @Test
    public void rewardRowPlaysVideoAndAdds20Hints() {
        ActivityController<ChooseLevelActivity> controller = levelList();
        ChooseLevelActivity activity = controller.get();
        // The header starts at 50 hints.
        assertEquals("50", textOf(root(activity), R.id.globalHeader_hintsTextValue));
        activity.findViewById(R.id.globalHeader_bulbLayout).performClick();
        idle();

        // The reward row starts the video.
        dialogView().findViewById(R.id.videoReward__Layout).performClick();
        // The video covers the screen while it plays, so the level list pauses and resumes.
        controller.pause();
        idle();
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // 50 + 20 = 70 once the reward has been paid.
        assertEquals("70", textOf(root(activity), R.id.globalHeader_hintsTextValue));
    }

    @Test
    public void achievementsAskForSignInWhichReportsMissingPlayServices() {
        MainActivity main = startMain();
        main.findViewById(R.id.mainActivity__rankingButton).performClick();
        // The leaderboard button opens a dialog with the leaderboards title; it is dismissed so
        // the next lookup finds the achievements dialog.
        assertEquals(main.getString(R.string.global__leaderboards), textOf(dialogView(), R.id.alert__header));
        ShadowDialog.getLatestDialog().dismiss();

        main.findViewById(R.id.mainActivity__achievementsButton).performClick();
        assertEquals("Achievements", textOf(dialogView(), R.id.alert__header));
        // Signing in without Google Play services ends in an alert with this message.
        dialogView().findViewById(R.id.sign_in_button).performClick();
        idle();

        assertEquals("Google Play Games is not available on this device.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void shareWithoutFacebookAppIsNotAvailable() {
        GameWrapperActivity game = solve(1, 0);
        // The share button is on the solved logo's page; with no app to share to, an alert with
        // this title appears.
        currentPage(game).findViewById(R.id.gameActivity__facebookShare).performClick();

        assertEquals("Sharing is not available on this device.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void completionDialogAt15ShowsInterstitialOnceAndAchievementsAreKeptLocally() {
        startMain();
        // 14 logos marked plus solving logo 14 of level 1 makes 15, the count that unlocks the
        // named level, so the completion dialog announces it and a banner shows.
        markSolved(14);
        GameWrapperActivity game = solve(1, 14);
        assertNotNull("banner", findText(root(game), "Ad"));
        assertNotNull(findText(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), "Level Car Brands unlocked!"));

        ShadowDialog.getLatestDialog().cancel();
        // Only the cancel message runs, so the interstitial is caught while it is showing and
        // isAdReady is false.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the dialog's cancel message
        assertFalse("the loaded interstitial is showing", game.isAdReady());
        idle();
        // Once the rest of the queue runs, the interstitial closes and the next one finishes
        // loading.
        assertTrue("the next one loads after it closes", game.isAdReady());
        game.finish();
        // A game screen for logo 0 of the named level (-1); its pause and resume would be a chance
        // to show an ad, but the loaded one stays ready.
        ActivityController<GameWrapperActivity> other = Robolectric.buildActivity(GameWrapperActivity.class,
                new Intent(app, GameWrapperActivity.class).putExtra("level", -1).putExtra("company", 0)).setup();
        idle();
        other.pause().resume();
        assertTrue("another game screen does not show it again", other.get().isAdReady());

        // The solved count of 15 is stored as the point where the interstitial last showed.
        assertEquals(15, DataUtils.getInt(new PreferenceStore(app), PrefKey.INTERSTITIAL_LAST_SHOWING, -1));
        AchievementStore achievements = new AchievementStore(app);
        // The achievement counter is kept in a local store and holds the solved count of 15.
        assertEquals(15, DataUtils.getInt(achievements, Achievement.SOLVE_10_LOGOS, 0));
    }

    @Test
    public void rateUsAfterFreeHintsClaimOpensStore() {
        startMain();
        // 50 solved logos are needed before the rate-us prompt follows a free-hints claim.
        markSolved(50);
        ChooseLevelActivity activity = levelList().get();
        activity.findViewById(R.id.globalHeader_bulbLayout).performClick();
        dialogView().findViewById(R.id.giveHints__shortlyClaim).performClick();
        // Cancelling the hints dialog lets the rate-us dialog appear.
        ShadowDialog.getLatestDialog().cancel();
        idle();

        dialogView().findViewById(R.id.alert__rateUsButton).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        // The rate button starts the Play Store market intent for the app's own package;
        // Robolectric records it rather than opening it.
        assertEquals("market://details?id=com.solvedor.logopuzzlequiz.logoquiz", market.getDataString());
    }
}
