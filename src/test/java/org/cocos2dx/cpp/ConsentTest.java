/*
 * Checks the consent gate in front of the ads SDK, the TCF string helpers in AppActivity, and the
 * calls made to each ad partner, read back as log lines counted by tag and message prefix.
 * storeEnoughConsent and count are shared with the other test classes. Consent values live in the
 * default shared preferences under IABTCF keys. They are written with commit, which finishes
 * synchronously, so the next read sees them.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.AppActivityTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Consent, the ads SDK start, and what each partner is told. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /** Stores TCF strings as the consent form leaves them when the user agrees to all. */
    static void storeEnoughConsent(Context context) {
        // One character per vendor position, so 755 ones mark every position from 1 to 755. The
        // ten-character purpose strings below cover positions 1 to 10.
        String all = "1".repeat(755);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("IABTCF_VendorConsents", all)
                .putString("IABTCF_VendorLegitimateInterests", all)
                .putString("IABTCF_PurposeConsents", "1111111111")
                .putString("IABTCF_PurposeLegitimateInterests", "1111111111")
                .putString("IABTCF_PublisherConsent", "1111111111")
                .putString("IABTCF_PublisherLegitimateInterests", "1111111111")
                .commit();
    }

    /**
     * Counts items for the tag whose message starts with the prefix, so a prefix matches whatever
     * follows it in the message.
     */
    static int count(String tag, String prefix) {
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(prefix)).count();
    }

    private static void store(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    @Test
    public void consentFlowStartsTheAdsSdkOnlyWithEnoughConsent() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GameThread.run(AppActivity::prepareInitialize);

        // A load before the SDK is ready starts the consent flow instead, and only once at a time.
        AppActivity.loadFooterAd();
        // The second attempt comes while the first request is still open, so no second consent
        // info request is made.
        AppActivity.startUMP();
        // Idling runs the work posted to the main looper, so the count is final when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("UMP", "requestConsentInfoUpdate"));

        // Without stored consent, doInitialize leaves the status at OBTAINED but shows the
        // explanatory dialog and does not initialize MobileAds.
        GameThread.run(AppActivity::doInitialize);
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, UserMessagingPlatform.getConsentInformation(activity).getConsentStatus());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("Consent is necessary to play the game."));
        assertEquals(0, count("MobileAds", "initialize"));

        // The user agrees in the form that OK leads to.
        storeEnoughConsent(activity);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // OK opens the privacy options form once. With consent now stored, the SDK starts and
        // every format loads: two AdView loads, one each for interstitial, rewarded and native,
        // plus one remote config fetch.
        assertEquals(1, count("UMP", "showPrivacyOptionsForm"));
        assertEquals(1, count("MobileAds", "initialize"));
        assertEquals(2, count("MobileAds", "AdView.loadAd"));
        assertEquals(1, count("MobileAds", "InterstitialAd.load"));
        assertEquals(1, count("MobileAds", "RewardedAd.load"));
        assertEquals(1, count("MobileAds", "AdLoader.loadAd"));
        assertEquals(1, count("FirebaseRemoteConfig", "fetchAndActivate"));

        // A later afterUMP does not initialize MobileAds a second time, and the privacy options
        // button is now offered.
        GameThread.run(AppActivity::afterUMP);
        assertEquals(1, count("MobileAds", "initialize"));
        assertTrue(AppActivity.shouldShowUMPButton());
    }

    @Test
    public void partnersAreToldTheirGdprConsent() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The form is shown first, then an additional-consent string is stored. The same string
        // gives AppLovin a yes and IronSource a no, while Unity's GDPR consent comes out true.
        UserMessagingPlatform.showPrivacyOptionsForm(activity, error -> {});
        store(activity, "IABTCF_AddtlConsent", "2~1301.28780.3234~dv.");
        AppActivity.setConsentForAdGDPR();
        assertEquals("setHasUserConsent true", last("AppLovin"));
        assertEquals("setConsent false", last("IronSource"));
        assertEquals("commit {gdpr.consent=true}", last("Unity"));
    }

    @Test
    public void ccpaAnswersRestrictDataProcessing() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // A CCPA user who declines gets gad_rdp stored as 1, which makeAdRequestWithExtras turns
        // into the rdp extra on every ad request.
        ShadowAppActivity.ccpaUser = true;
        ShadowAppActivity.consent = false;
        AppActivity.setConsentForAdCCPA();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getPreferences(0).getInt("gad_rdp", 0));
        assertEquals("extras=Bundle[{rdp=1}]", AppActivity.makeAdRequestWithExtras().toString());
        assertEquals("setDataProcessingOptions [LDU] 1 1000", last("Facebook"));
        assertEquals("setDoNotSell true", last("AppLovin"));
        assertEquals("setMetaData do_not_sell true", last("IronSource"));
        assertEquals("commit {privacy.consent=false}", last("Unity"));

        ShadowAppActivity.consent = true;
        // Consent removes the gad_rdp key rather than storing 0, and the extras bundle becomes
        // empty.
        AppActivity.setConsentForAdCCPA();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getPreferences(0).contains("gad_rdp"));
        assertEquals("extras=Bundle[{}]", AppActivity.makeAdRequestWithExtras().toString());
        assertEquals("setDataProcessingOptions []", last("Facebook"));
        assertEquals("setDoNotSell false", last("AppLovin"));
        assertEquals("commit {privacy.consent=true}", last("Unity"));

        // Each partner is told the user is not age restricted and not child directed; Unity is
        // told the user is over the age limit.
        AppActivity.setConsentForCOPPATrue();
        assertEquals("setIsAgeRestrictedUser false", last("AppLovin"));
        assertEquals("setMetaData is_child_directed false", last("IronSource"));
        assertEquals("commit {privacy.useroveragelimit=true}", last("Unity"));
    }

    @Test
    public void tcfBitsAreReadAtOneBasedPositions() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // In "1x1", positions 1 and 3 hold '1', position 2 holds 'x', and position 4 lies past the
        // end.
        store(activity, "IABTCF_Test", "1x1");
        assertTrue(AppActivity.isIABTCFTrue("IABTCF_Test", new int[]{1, 3}));
        assertFalse(AppActivity.isIABTCFTrue("IABTCF_Test", new int[]{2}));
        // Every requested position must hold '1'. A position out of range (0 included), an empty
        // list and a missing key all give false.
        assertFalse(AppActivity.isIABTCFTrue("IABTCF_Test", new int[]{1, 4}));
        assertFalse(AppActivity.isIABTCFTrue("IABTCF_Test", new int[]{0}));
        assertFalse(AppActivity.isIABTCFTrue("IABTCF_Test", new int[]{}));
        assertFalse(AppActivity.isIABTCFTrue("IABTCF_Missing", new int[]{1}));
    }

    @Test
    public void atpIdsMatchExactlyAfterTheTilde() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Ids are read between the first and the second tilde and split on dots. So 1301 and 2878
        // match whole, 130 does not match as a prefix of 1301, and 3234 sits after the second
        // tilde and is not counted.
        store(activity, "IABTCF_AddtlConsent", "2~1301.2878~dv.3234");
        assertTrue(AppActivity.containATPID(1301));
        assertTrue(AppActivity.containATPID(2878));
        assertFalse(AppActivity.containATPID(130));
        assertFalse(AppActivity.containATPID(3234));
        // A string with no tilde yields no ids at all.
        store(activity, "IABTCF_AddtlConsent", "1301");
        assertFalse(AppActivity.containATPID(1301));
    }

    @Test
    public void googleAdAndAnalyticsConsentNeedEveryPurpose() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // With nothing stored yet, there is not enough consent.
        assertFalse(AppActivity.hasEnoughGDPRConsent());
        storeEnoughConsent(activity);
        assertTrue(AppActivity.hasEnoughGDPRConsent());
        // A 0 at position 7 of the purpose legitimate interests is enough to deny Google ad
        // consent while analytics still passes. Analytics fails only once the publisher legitimate
        // interests hold a 0 at position 8.
        store(activity, "IABTCF_PurposeLegitimateInterests", "1111110111");
        assertFalse(AppActivity.hasEnoughGoogleAdConsent());
        assertTrue(AppActivity.hasAnalyticsConsent());
        store(activity, "IABTCF_PublisherLegitimateInterests", "1111111011");
        assertFalse(AppActivity.hasAnalyticsConsent());
    }
}
