// Stand-in for Firebase Cloud Messaging: logs what it is told under the tag "FirebaseMessaging".
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * Only logs; the real call persists the choice.
     */
    public void setAutoInitEnabled(boolean enable) {
        Log.i("FirebaseMessaging", "setAutoInitEnabled " + enable);
    }
}
