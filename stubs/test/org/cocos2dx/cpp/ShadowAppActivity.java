// Stand-in for the game's C++ side: plays AppActivity's native methods as the game answers them,
// logs each callback under the tag "Game" and keeps what it heard for the start and the tests.
package org.cocos2dx.cpp;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {
    /** The game's answers; only a test's own call changes them. */
    public static boolean ccpaUser = false, consent = true;

    public static boolean notificationPermissionRequested = false;
    public static int interstitialAdShownCount = 0, finishMovieAdCount = 0;
    public static final Map<Integer, String> remoteConfig = new HashMap<>();

    /** The game answers as by default again after each test. */
    @Resetter
    public static void reset() {
        ccpaUser = false;
        consent = true;
    }

    @Implementation
    protected static boolean isNotificationPermissionRequested() {
        return notificationPermissionRequested;
    }

    @Implementation
    protected static void requestedNotificationPermission() {
        Log.i("Game", "requestedNotificationPermission");
        notificationPermissionRequested = true;
    }

    @Implementation
    protected static boolean hasConsent() {
        return consent;
    }

    @Implementation
    protected static boolean isCCPAUser() {
        return ccpaUser;
    }

    @Implementation
    protected static synchronized void finishMovieAd() {
        Log.i("Game", "finishMovieAd");
        finishMovieAdCount++;
    }

    @Implementation
    protected static synchronized void interstitialAdShown() {
        Log.i("Game", "interstitialAdShown");
        interstitialAdShownCount++;
    }

    @Implementation
    protected static synchronized void processRemoteConfig(int cmd, String data) {
        Log.i("Game", "processRemoteConfig " + cmd + " " + data);
        remoteConfig.put(cmd, data);
    }
}
