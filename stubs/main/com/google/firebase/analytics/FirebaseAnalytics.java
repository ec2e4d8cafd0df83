// Stand-in for Firebase Analytics: logs every call under the tag "FirebaseAnalytics", and keeps an
// app instance id made once per install in the app's SharedPreferences.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.UUID;

/**
 * Unlike Firebase, consent, collection switches and events are only logged, never stored or sent,
 * and the app instance id is a random 32-hex-character id kept locally, not one issued by
 * Firebase.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance = null;
    private final SharedPreferences preferences;

    public enum ConsentType { ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    private FirebaseAnalytics(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics(context);
        return instance;
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        Log.i("FirebaseAnalytics", "setConsent " + consentSettings);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        Log.i("FirebaseAnalytics", "setAnalyticsCollectionEnabled " + enabled);
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
    }

    public Task<String> getAppInstanceId() {
        Log.i("FirebaseAnalytics", "getAppInstanceId");
        synchronized (this) {
            if (!preferences.contains("app_instance_id")) {
                preferences.edit().putString("app_instance_id", UUID.randomUUID().toString().replace("-", "")).commit();
            }
        }
        return Tasks.forResult(preferences.getString("app_instance_id", ""));
    }
}
