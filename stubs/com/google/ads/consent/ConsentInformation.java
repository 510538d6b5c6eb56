// Stand-in for the Google consent SDK: answers the consent status stored on this device; the EEA check follows the locale's country.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConsentInformation {

    private static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
            "SI", "ES", "SE", "IS", "LI", "NO");

    private final Context context;
    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("consent_sdk", Context.MODE_PRIVATE);
    }

    // All state is in the preferences file, so a fresh object per call behaves as one instance.
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    // There is no consent server, so test devices change nothing.
    public void addTestDevice(String deviceId) {
    }

    /**
     * The publisherIds are ignored and the stored status is answered with no network request, so
     * onFailedToUpdateConsentInfo is never called; the SDK asks its server.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        final ConsentStatus status = ConsentStatus.valueOf(prefs.getString("status", ConsentStatus.UNKNOWN.name()));
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(status));
    }

    /**
     * This gives false for any country not listed, even when the location is unknown, unlike the
     * SDK.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return EEA_COUNTRIES.contains(context.getResources().getConfiguration().locale.getCountry());
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString("status", status.name()).apply();
    }

    public List<AdProvider> getAdProviders() {
        return new ArrayList<>(Arrays.asList(
                new AdProvider("Unity Ads", "https://unity3d.com/legal/privacy-policy"),
                new AdProvider("Google", "https://policies.google.com/technologies/partner-sites"),
                new AdProvider("AppLovin", "https://www.applovin.com/privacy/"),
                new AdProvider("Facebook Audience Network", "https://www.facebook.com/about/privacy")));
    }
}
