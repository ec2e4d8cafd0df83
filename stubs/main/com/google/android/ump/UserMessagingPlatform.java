// Stand-in for Google's User Messaging Platform, modelling a user in the EEA: consent is REQUIRED
// until a consent form is shown, then OBTAINED. The form writes nothing: the choices are the IABTCF_*
// keys already in default SharedPreferences. Each call is logged under the tag "UMP".
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Unlike the real platform, nothing is fetched or shown: status starts at REQUIRED rather than
 * UNKNOWN, every update request succeeds without changing it, privacy options are always required,
 * and each form only sets OBTAINED.
 */
public class UserMessagingPlatform {
    private static int consentStatus = ConsentInformation.ConsentStatus.REQUIRED;

    private static final ConsentInformation consentInformation = new ConsentInformation() {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            Log.i("UMP", "requestConsentInfoUpdate underAge=" + params.tagForUnderAgeOfConsent);
            post(onSuccess::onConsentInfoUpdateSuccess);
        }

        @Override
        public int getConsentStatus() {
            return consentStatus;
        }

        @Override
        public boolean canRequestAds() {
            return consentStatus == ConsentStatus.OBTAINED || consentStatus == ConsentStatus.NOT_REQUIRED;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return PrivacyOptionsRequirementStatus.REQUIRED;
        }
    };

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        boolean required = consentStatus == ConsentInformation.ConsentStatus.REQUIRED;
        Log.i("UMP", "loadAndShowConsentFormIfRequired shown=" + required);
        if (required) consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
        post(() -> listener.onConsentFormDismissed(null));
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Log.i("UMP", "showPrivacyOptionsForm");
        consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
        post(() -> listener.onConsentFormDismissed(null));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
