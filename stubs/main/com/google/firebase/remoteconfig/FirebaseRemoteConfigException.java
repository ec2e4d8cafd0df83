// Stand-in for Firebase Remote Config's error.
package com.google.firebase.remoteconfig;

/**
 * No error code, unlike the real exception.
 */
public class FirebaseRemoteConfigException extends Exception {
    public FirebaseRemoteConfigException(String message) {
        super(message);
    }
}
