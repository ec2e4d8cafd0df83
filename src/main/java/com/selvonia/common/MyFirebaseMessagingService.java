/*
 * Subclasses the Firebase messaging service to receive incoming push messages through its
 * callback.
 */
package com.selvonia.common;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Firebase calls this for each received message; the body currently takes no action.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

    }
}
