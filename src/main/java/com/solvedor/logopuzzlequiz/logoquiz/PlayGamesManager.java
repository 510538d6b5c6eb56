/*
 * Wraps a Google Play Games client for sign-in, leaderboard scores and achievements. Achievement
 * progress is also kept in AchievementStore, so progress made offline is pushed after sign-in. The
 * hosting activity must implement the client's connection callbacks and failure listener, and must
 * forward onConnectionFailed, onActivityResult and onSignedIn here. Three flags,
 * autoSignInPending, explicitSignIn and resolvingError, decide whether a connection failure starts
 * a resolution flow. A preference records a cancel or sign-out, and signIn then stops
 * auto-connecting until signInExplicitly clears it.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class PlayGamesManager {
    private GoogleApiClient apiClient;
    private AppPrefs preferences;
    private Activity activity;
    private AchievementStore achievementStore;

    /**
     * True while a resolution screen is open, which blocks re-entry in onConnectionFailed until
     * onActivityResult sees signInRequestCode.
     */
    private boolean resolvingError = false;
    /**
     * Starts true so that the first failed automatic connect gets one resolution attempt, and it
     * is cleared after that.
     */
    private boolean autoSignInPending = true;
    /**
     * Set only by signInExplicitly, so that a failure after a user-requested sign-in also shows an
     * error message.
     */
    private boolean explicitSignIn = false;
    /**
     * Used both to launch the resolution and to recognise its result in onActivityResult.
     */
    private static int  signInRequestCode = 9001;

    public PlayGamesManager(Activity activity) {
        // The casts throw if the activity does not implement both listener interfaces.
        this.apiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) activity)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) activity)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();
        this.activity = activity;

        preferences = new AppPrefs(activity);
        achievementStore = new AchievementStore(activity);
    }

    private static String formatErrorMessage(int errorResource, Context context, int code) {
        return context.getString(R.string.gps_error_default) + context.getString(errorResource) + code;
    }

    private static String getErrorMessage(Context context, int code) {
        String errorString;
        // Codes 10006 and 10002 both give the network message with the code appended. Code 1 gets
        // its own message without the code, and any other code gets the default prefix plus the
        // code.
        switch (code) {
            case 10006:
                errorString = formatErrorMessage(R.string.gps_error_network, context, code);
                break;
            case 10002:
                errorString = formatErrorMessage(R.string.gps_error_network, context, code);
                break;
            case 1:
                errorString = context.getString(R.string.gps_error_1);
                break;
            default:
                errorString = context.getString(R.string.gps_error_default) + code;
                break;
        }
        return errorString;
    }

    /**
     * Returns true only when a resolution screen was launched, and the caller then waits for
     * onActivityResult. If sending the intent fails, it reconnects and returns false. With no
     * resolution it marks GameState ready, which stops signIn from connecting again, and it shows
     * the error only when showError is set.
     */
    public static boolean resolveConnectionError(Activity activity, GoogleApiClient googleApiClient, ConnectionResult connectionResult, int requestCode, boolean showError) {
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                googleApiClient.connect();
            }
        } else {
            GameState.getInstance().setReady(true);
            if (showError) {
                UiUtils.showMessage(activity.getString(R.string.global__error), getErrorMessage(activity, connectionResult.getErrorCode()), activity);
            }

        }
        return false;
    }

    /**
     * Replays local progress after sign-in: incremental achievements with a positive count are
     * sent with setSteps, and the others are unlocked if they are stored as true.
     */
    private void pushAchievements() {
        for (Achievement achievement : Achievement.values()) {
            if (achievement.isIncremental()) {
                int value = DataUtils.getInt(achievementStore, achievement, 0);
                if (value > 0) {
                    Games.Achievements.setSteps(apiClient, achievement.getId(), value);
                }
            } else if (DataUtils.getBoolean(achievementStore, achievement)) {
                Games.Achievements.unlock(apiClient, achievement.getId());
            }
        }
    }

    public void signIn() {
        // Connects only while GameState is not ready and the user has not cancelled or signed out.
        if (!GameState.getInstance().isReady() && !DataUtils.getBoolean(preferences, PrefKey.GPS_SIGN_IN_CANCELED_OR_SIGNED_OUT, false)) {
            apiClient.connect();
        }
    }

    public void submitPointsScore(int points) {
        if (apiClient.isConnected()) {
            try {
                // Exceptions are swallowed, and scores are dropped while disconnected instead of
                // being stored the way achievements are.
                Games.Leaderboards.submitScore(apiClient, "", points);
            } catch (Exception e) {
            }
        }

    }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than OK or cancelled records the same opt-out and also shows a message
        // built from the result code.
        if (requestCode == signInRequestCode) {
            resolvingError=false;
            if (resultCode == Activity.RESULT_OK) {
                apiClient.connect();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                DataUtils.put(preferences, PrefKey.GPS_SIGN_IN_CANCELED_OR_SIGNED_OUT, true);
            } else {
                DataUtils.put(preferences, PrefKey.GPS_SIGN_IN_CANCELED_OR_SIGNED_OUT, true);
                UiUtils.showMessage(activity.getString(R.string.global__error), getErrorMessage(activity, resultCode), activity);
            }
        }
    }

    public void onSignedIn(Bundle bundle) {
        pushAchievements();
    }

    /**
     * When connected, it signs out, disconnects and clears both sign-in flags. If that throws, it
     * shows an error and leaves the preference and buttons unchanged. When not connected, it still
     * records the sign-out and swaps the buttons.
     */
    public void signOut(Button signout, SignInButton signin) {
        if (apiClient.isConnected()) {
            try {
                Games.signOut(apiClient);
                apiClient.disconnect();
                explicitSignIn = false;
                autoSignInPending = false;
            } catch (Exception e) {
                UiUtils.showMessage(activity.getString(R.string.global__error), activity.getString(R.string.global__signout_failed), activity);
                return;
            }
        }
        DataUtils.put(preferences, PrefKey.GPS_SIGN_IN_CANCELED_OR_SIGNED_OUT, true);
        signout.setVisibility(View.GONE);
        signin.setVisibility(View.VISIBLE);
    }

    /**
     * The stored count only grows: with 7 stored, a call with step 5 returns early. If the server
     * call throws, the local value stays old so a later call retries. While disconnected, the step
     * is stored locally and pushed by pushAchievements on the next sign-in.
     */
    public void setAchievementSteps(Achievement achievement, int step) {
        int currentAchievementSteps = DataUtils.getInt(achievementStore, achievement, 0);
        if (currentAchievementSteps >= step) {
            // It's already done
            return;
        }
        if (apiClient.isConnected()) {
            try {
                Games.Achievements.setSteps(apiClient, achievement.getId(), step);
            } catch (Exception e) {
                return;
            }
        }
        DataUtils.putInt(achievementStore, achievement, step);
    }

    public void onConnectionFailed(ConnectionResult result) {
        if (resolvingError) {
            return;
        }
        // Captured before the flags are cleared, so an explicit sign-in still forces the error
        // message.
        boolean forceErrorMessage = explicitSignIn;
        if (explicitSignIn || autoSignInPending) {
            autoSignInPending = false;
            explicitSignIn = false;
            resolvingError = true;
            // If no resolution screen opened, the guard is lifted at once so later failures are
            // not ignored forever.
            if (!resolveConnectionError(activity, apiClient, result, signInRequestCode, forceErrorMessage)) {
                resolvingError = false;
            }
        }
    }

    public void disconnect() {
        apiClient.disconnect();
    }

    public void submitPerfectInRowScore(int perfectInRow) {
        if (apiClient.isConnected()) {
            try {
                Games.Leaderboards.submitScore(apiClient, "", perfectInRow);
            } catch (Exception e) {
            }
        }
    }

    public void unlockAchievement(Achievement achievement, int step) {
        // A positive target gates the unlock: target 10 with step 7 returns here, and a target of
        // 0 or less skips the check.
        if (achievement.getTarget() > 0 && step < achievement.getTarget()) {
            return;
        }
        boolean currentAchievementBool = DataUtils.getBoolean(achievementStore, achievement, false);
        if (currentAchievementBool) {
            // It's already done
            return;
        }
        if (apiClient.isConnected()) {
            try {
                Games.Achievements.unlock(apiClient, achievement.getId());
            } catch (Exception e) {
                return;
            }
        }
        // Stored as unlocked even while disconnected, so pushAchievements unlocks it after the
        // next sign-in.
        DataUtils.put(achievementStore, achievement, true);
    }

    public void connect(int cause){
        apiClient.connect();
    }

    public boolean isConnected(){
        return apiClient.isConnected();
    }

    public Intent getAchievementsIntent(){
        return Games.Achievements.getAchievementsIntent(apiClient);
    }

    public  Intent getLeaderboardIntent(){
        return  Games.Leaderboards.getAllLeaderboardsIntent(apiClient);
    }

    /**
     * Clears the opt-out so that signIn works again, and marks the attempt explicit so a failure
     * shows an error.
     */
    public void signInExplicitly(){
        DataUtils.put(preferences, PrefKey.GPS_SIGN_IN_CANCELED_OR_SIGNED_OUT, false);
        explicitSignIn = true;
        apiClient.connect();
    }
}
