/*
 * Checks Firebase Analytics, Remote Config, the push messaging setup and the consent passed to
 * Firebase, reading back what each SDK call logged under its own tag. Calls the game's C++ side
 * would make go through GameThread. A few run straight on the test's main thread to check that
 * path as well.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.AppActivityTest.last;
import static org.cocos2dx.cpp.ConsentTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selvonia.common.MyFirebaseMessagingService;
import com.selvonia.dogfinger1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Analytics, remote config and push messages, and the consent Firebase is told. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    /**
     * Scans from newest to oldest, so the last setConsent is found even when other analytics calls
     * were logged after it. It returns the map text after the prefix, or null if no setConsent was
     * logged.
     */
    private static String consentMap() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith("setConsent ")) return logs.get(i).msg.substring("setConsent ".length());
        }
        return null;
    }

    @Test
    public void eventsReachAnalyticsAndTheInstanceIdComesBack() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        // An event logged before doInitialize does not reach analytics.
        GameThread.run(() -> AppActivity.logEventCustom("early"));
        assertEquals(0, count("FirebaseAnalytics", "logEvent"));

        GameThread.run(AppActivity::doInitialize);
        GameThread.run(() -> AppActivity.logEventCustom("stage_clear"));
        // The log line ends in null because no parameters were passed with the event.
        assertEquals("logEvent stage_clear null", last("FirebaseAnalytics"));

        String id = GameThread.call(AppActivity::getAnalyticsInstanceId);
        assertFalse(id.isEmpty());
        // A second lookup returns the same id.
        assertEquals(id, GameThread.call(AppActivity::getAnalyticsInstanceId));

        // Asked from the main thread, the lookup must not wait on that thread's own looper. Should
        // it wait, the flag is set after ten seconds, so that the test fails rather than hangs.
        AtomicBoolean rescued = new AtomicBoolean();
        // Setting the private static flag by reflection is what ends a blocked wait; rescued
        // records that this had to happen.
        Thread rescue = new Thread(() -> {
            try {
                Thread.sleep(10000);
                rescued.set(true);
                ReflectionHelpers.setStaticField(AppActivity.class, "get_appinstanceid_finished", true);
            } catch (InterruptedException e) {
                // The call came back in time.
            }
        });
        rescue.start();
        assertEquals(id, AppActivity.getAnalyticsInstanceId());
        // The interrupt wakes the sleep early, so the thread exits without setting the flag. join
        // makes sure rescued is final before it is read.
        rescue.interrupt();
        rescue.join();
        assertFalse("the lookup waited on the main thread", rescued.get());
    }

    @Test
    public void remoteConfigReachesTheGameAndFollowsUpdates() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        GameThread.run(AppActivity::getRemoteConfig);
        // Before anything is published, both values reach the game as empty strings at keys 1 and
        // 2.
        assertEquals("", ShadowAppActivity.remoteConfig.get(1));
        assertEquals("", ShadowAppActivity.remoteConfig.get(2));

        FirebaseRemoteConfig.publish("new_app_id", "com.example.next");
        FirebaseRemoteConfig.publish("new_app_name", "Next Game");
        // An empty GameThread run idles the main looper, which delivers the update listener's work
        // to the game.
        GameThread.run(() -> {});
        assertEquals("com.example.next", ShadowAppActivity.remoteConfig.get(1));
        assertEquals("Next Game", ShadowAppActivity.remoteConfig.get(2));

        GameThread.run(AppActivity::getRemoteConfig);
        // A second getRemoteConfig registers no second update listener, yet later publishes still
        // arrive.
        assertEquals(1, count("FirebaseRemoteConfig", "addOnConfigUpdateListener"));
        FirebaseRemoteConfig.publish("new_app_id", "com.example.other");
        GameThread.run(() -> {});
        assertEquals("com.example.other", ShadowAppActivity.remoteConfig.get(1));
    }

    @Test
    public void pushServiceIsDeclaredForMessagingEvents() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(activity.getPackageName());
        List<ResolveInfo> services = activity.getPackageManager().queryIntentServices(event, 0);
        // Exactly one service in the package answers the messaging event. The manifest's default
        // channel meta-data names the same channel AppActivity creates.
        assertEquals(1, services.size());
        assertEquals(MyFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);

        String channel = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.google.firebase.messaging.default_notification_channel_id");
        assertEquals(activity.getString(R.string.default_notification_channel_id), channel);
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel(channel));
    }

    @Test
    public void firebaseIsToldTheConsentTheStringsGive() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GameThread.run(AppActivity::doInitialize);
        ConsentTest.storeEnoughConsent(activity);
        // With purpose 3 given as 0, only personalization is denied; storage and user data stay
        // granted.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_PurposeConsents", "1101").commit();
        AppActivity.setConsentForFirebase();
        assertEquals("{ANALYTICS_STORAGE=GRANTED, AD_STORAGE=GRANTED, AD_USER_DATA=GRANTED, AD_PERSONALIZATION=DENIED}", consentMap());
        assertEquals("setAnalyticsCollectionEnabled true", last("FirebaseAnalytics"));
        assertEquals("setAutoInitEnabled true", last("FirebaseMessaging"));
        assertEquals("setCrashlyticsCollectionEnabled true", last("FirebaseCrashlytics"));

        // Personalization needs purposes 3 and 4, and a CCPA user's consent.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_PurposeConsents", "1111").commit();
        ShadowAppActivity.ccpaUser = true;
        ShadowAppActivity.consent = false;
        AppActivity.setConsentForFirebase();
        // Even with every purpose given, a CCPA user who declines keeps personalization denied;
        // only that user's consent grants it.
        assertEquals("{ANALYTICS_STORAGE=GRANTED, AD_STORAGE=GRANTED, AD_USER_DATA=GRANTED, AD_PERSONALIZATION=DENIED}", consentMap());
        ShadowAppActivity.consent = true;
        AppActivity.setConsentForFirebase();
        assertEquals("{ANALYTICS_STORAGE=GRANTED, AD_STORAGE=GRANTED, AD_USER_DATA=GRANTED, AD_PERSONALIZATION=GRANTED}", consentMap());

        // Emptying vendor consents and setting publisher consent to 0 denies all four kinds, and
        // analytics collection is turned off.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_VendorConsents", "").commit();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_PublisherConsent", "0").commit();
        AppActivity.setConsentForFirebase();
        assertEquals("{ANALYTICS_STORAGE=DENIED, AD_STORAGE=DENIED, AD_USER_DATA=DENIED, AD_PERSONALIZATION=DENIED}", consentMap());
        assertEquals("setAnalyticsCollectionEnabled false", last("FirebaseAnalytics"));
    }
}
