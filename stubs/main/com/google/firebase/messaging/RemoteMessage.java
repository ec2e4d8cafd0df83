// Stand-in for Firebase Cloud Messaging's incoming message.
package com.google.firebase.messaging;

/**
 * No data or notification, unlike the real RemoteMessage.
 */
public class RemoteMessage {
}
