// Stand-in for AppLovin's privacy settings: logs what it is told under the tag "AppLovin".
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    /**
     * Only logs; AppLovin's SDK stores the flag.
     */
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        Log.i("AppLovin", "setHasUserConsent " + hasUserConsent);
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        Log.i("AppLovin", "setDoNotSell " + doNotSell);
    }

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        Log.i("AppLovin", "setIsAgeRestrictedUser " + isAgeRestrictedUser);
    }
}
