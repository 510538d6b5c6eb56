// Stand-in for the Google consent SDK's answer to a consent info request.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
