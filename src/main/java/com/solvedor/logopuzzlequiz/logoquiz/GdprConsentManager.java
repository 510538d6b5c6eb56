/*
 * Works out whether ads may be personalized and reports the outcome through a ConsentCallback.
 * checkConsentStatus first answers from the ConsentState code saved in AppPrefs and queries the
 * ads consent library only when no final choice is stored. It saves each query result back as a
 * code. An undecided user in the EEA either sees the dialog from showConsentForm or is saved as
 * not yet chosen. The dialog writes the choice to both the library and the saved code before
 * calling onFormResult.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.solvedor.logopuzzlequiz.logoquiz.ads.AdRequestHelper;
import com.solvedor.logopuzzlequiz.logoquiz.ClickListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Manager class to handle GDPR consent for EU users.
 */
public class GdprConsentManager {

	public static String TAG = "GDPRConsentManager";

	/**
	 * The integer codes, not the names, are what gets stored under GDPR_CONSENT_STATUS, so
	 * renumbering a code would misread saved choices.
	 */
	public enum ConsentState {
		UNKNOWN(0), USER_NOT_FROM_EU(1),
		USER_FROM_EU_BEFORE_SELECTION(2), PERSONALIZED_ADS_SELECTED(3), NON_PERSONALIZED_ADS_SELECTED(4);

		private int code;

		private ConsentState(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	/**
	 * onFormResult comes only from the dialog's button, with true meaning personalized ads.
	 */
	public interface ConsentCallback {
		void onNotInEu();

		void onProceed();

		void onFormResult(boolean personalizedAds);

		void onError(String reason);
	}

	private void checkConsentStatus(final Activity context, final ConsentCallback consentCallback, final boolean showFormIfRequired) {
		UiUtils.log(TAG, "Checking GDPR consent");
		final AppPrefs prefs = new AppPrefs(context);

		// A missing value reads as UNKNOWN. UNKNOWN and USER_FROM_EU_BEFORE_SELECTION both fall
		// through to a new query, so an undecided user is checked again.
		int consentState = DataUtils.getInt(prefs, PrefKey.GDPR_CONSENT_STATUS, ConsentState.UNKNOWN.getCode());
		if (consentState == ConsentState.USER_NOT_FROM_EU.getCode()) {
			UiUtils.log(TAG, "GDPR User from outside EU");
			consentCallback.onNotInEu();
			return;
		} else if (consentState == ConsentState.PERSONALIZED_ADS_SELECTED.getCode()
				|| consentState == ConsentState.NON_PERSONALIZED_ADS_SELECTED.getCode()) {
			UiUtils.log(TAG, "GDPR already selected");
			consentCallback.onProceed();
			return;
		}

		String[] publisherIds = {"pub-0000000000000000"};
		// The answer arrives later through this listener, not as a return value.
		AdRequestHelper.getConsentInformation(context).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				UiUtils.log(TAG, "GDPR Consent: " + consentStatus.name());
				if (consentStatus == null) {
					UiUtils.log(TAG, "GDPR consentStatus is NULL");
					consentCallback.onProceed();
				} else if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
					UiUtils.log(TAG, "GDPR consentStatus personalized");
					DataUtils.putInt(prefs, PrefKey.GDPR_CONSENT_STATUS, ConsentState.PERSONALIZED_ADS_SELECTED.getCode());
					consentCallback.onProceed();
				} else if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
					UiUtils.log(TAG, "GDPR consentStatus NON personalized");
					DataUtils.putInt(prefs, PrefKey.GDPR_CONSENT_STATUS, ConsentState.NON_PERSONALIZED_ADS_SELECTED.getCode());
					consentCallback.onProceed();
				} else {
					// Any other status is settled by location. In the EEA, or when the location is
					// unknown, the form appears only if showFormIfRequired is set; otherwise the
					// user is saved as undecided and proceeds.
					boolean inEea = ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
					UiUtils.log(TAG, "GDPR user from EU: " + inEea);
					if (inEea) {
						if (showFormIfRequired) {
							showConsentForm(context, consentCallback);
						} else {
							DataUtils.putInt(prefs, PrefKey.GDPR_CONSENT_STATUS, ConsentState.USER_FROM_EU_BEFORE_SELECTION.getCode());
							UiUtils.log(TAG, "GDPR not showing form selected");
							consentCallback.onProceed();
						}
					} else {
						// Saving this result means later checks call onNotInEu without a query.
						UiUtils.log(TAG, "GDPR user not from EU after consentStatus check");
						DataUtils.putInt(prefs, PrefKey.GDPR_CONSENT_STATUS, ConsentState.USER_NOT_FROM_EU.getCode());
						consentCallback.onNotInEu();
					}
				}
			}

			@Override
			public void onFailedToUpdateConsentInfo(String reason) {
				UiUtils.log(TAG, "Checking GDPR consent FAILED!!");
				consentCallback.onError(reason);
			}
		});
	}

	/**
	 * The dialog cannot be cancelled, so it closes only through the OK button.
	 */
	public void showConsentForm(final Activity context, final ConsentCallback callback) {
		UiUtils.log(TAG, "GDPR showing consent form with switch");

		LinearLayout v = new LinearLayout(context);
		final Dialog dialog = new Dialog(context, R.style.simpleFadeDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final AppPrefs prefs = new AppPrefs(context);
		inflater.inflate(R.layout.consent_alert_with_switch, v, true);

		TextView privacyText = (TextView) v.findViewById(R.id.consentForm__we_care_about_your_privacy_text);
		privacyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.gdpr_consent_text1));

		TextView partnersText = (TextView) v.findViewById(R.id.consentForm__our_poartners_collect_data_text);
		partnersText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.gdpr_consent_text1));

		TextView changeChoiceText = (TextView) v.findViewById(R.id.consentForm__change_your_choice_text);
		changeChoiceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.gdpr_consent_text3));

		final Switch consentSwitch = (Switch) v.findViewById(R.id.consentForm__switch);
		consentSwitch.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.gdpr_consent_text3));
		int consentState = DataUtils.getInt(prefs, PrefKey.GDPR_CONSENT_STATUS, ConsentState.UNKNOWN.getCode());
		// The switch is cleared only when a non-personalized choice is stored; in every other
		// state it keeps the state set in the layout.
		if (consentState == ConsentState.NON_PERSONALIZED_ADS_SELECTED.getCode()) {
			consentSwitch.setChecked(false);
		}

		Button button = (Button) v.findViewById(R.id.alert__okButton);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizes.getScaledTextSize(TextSizes.TextSizeKey.gdpr_consent_agree_button));
		button.setOnClickListener(new ClickListener() {
			@Override
			public void onClicked(View view) {
				// Checked means personalized. The choice is stored before the callback runs, so
				// the callback sees the saved state.
				boolean on = consentSwitch.isChecked();
				if (on) {
					UiUtils.log(TAG, "GDPR " + ConsentStatus.PERSONALIZED.name() + " consent given");
					ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
					DataUtils.putInt(prefs, PrefKey.GDPR_CONSENT_STATUS, ConsentState.PERSONALIZED_ADS_SELECTED.getCode());
					callback.onFormResult(true);
				} else {
					UiUtils.log(TAG, "GDPR " + ConsentStatus.NON_PERSONALIZED.name() + " consent given");
					ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
					DataUtils.putInt(prefs, PrefKey.GDPR_CONSENT_STATUS, ConsentState.NON_PERSONALIZED_ADS_SELECTED.getCode());
					callback.onFormResult(false);
				}
				dialog.dismiss();
			}
		});

		dialog.setContentView(v);
		// When the activity is finishing, no dialog is shown and no callback follows.
		if (!context.isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Turns an exception thrown while starting the check into onError with its message.
	 */
	public void requestConsent(Activity activity, boolean showFormIfRequired, ConsentCallback consentCallback) {
		try {
			checkConsentStatus(activity, consentCallback, showFormIfRequired);
		} catch (Exception e) {
			UiUtils.log(TAG, "Exception " + (e != null ? e.getMessage() : " null exc"));
			consentCallback.onError("Exception " + (e != null ? e.getMessage() : " null exc"));
		}
	}
}
