/*
 * Builds AdMob ad requests and fetches the consent-information singleton, registering the same
 * fixed list of test device IDs on each. The request reads the stored GDPR consent code from
 * AppPrefs. When the user chose non-personalized ads, it attaches the npa network extra so AdMob
 * serves non-personalized ads.
 */
package com.solvedor.logopuzzlequiz.logoquiz.ads;

import android.content.Context;
import android.os.Bundle;

import com.solvedor.logopuzzlequiz.logoquiz.AppPrefs;
import com.solvedor.logopuzzlequiz.logoquiz.DataUtils;
import com.solvedor.logopuzzlequiz.logoquiz.GdprConsentManager;
import com.solvedor.logopuzzlequiz.logoquiz.PrefKey;
import com.solvedor.logopuzzlequiz.logoquiz.UiUtils;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdRequestHelper {

    /**
     * Registered on both the consent SDK and every ad request, so the two stay in step; edit this
     * one array to change either.
     */
    private static final String[] TEST_DEVICE_IDS = {
            "39293FF5D84C134771B34187DEF38BE5", "6FDB0358D0EAF60194CAE98E5BD6D70B", "1505D6A535B807AA7D0FA90A0D66531B", "48BC52DA762BCE39CC47C894635B428E"
    };

    public static ConsentInformation getConsentInformation(Context context) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        for (String testDeviceId : TEST_DEVICE_IDS) {
            consentInformation.addTestDevice(testDeviceId);
        }
        return consentInformation;
    }

    public static AdRequest buildAdRequest(AppPrefs prefs) {
        // Falls back to the UNKNOWN code when no consent was stored, which builds a request
        // without the npa extra.
        int consentState = DataUtils.getInt(prefs, PrefKey.GDPR_CONSENT_STATUS, GdprConsentManager.ConsentState.UNKNOWN.getCode());

        AdRequest.Builder builder = new AdRequest.Builder();
        if (consentState == GdprConsentManager.ConsentState.NON_PERSONALIZED_ADS_SELECTED.getCode()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            UiUtils.log(GdprConsentManager.TAG, "Admob loading non personalized ad");
        }

        for (String testDeviceId : TEST_DEVICE_IDS) {
            builder.addTestDevice(testDeviceId);
        }

        return builder.build();
    }
}
