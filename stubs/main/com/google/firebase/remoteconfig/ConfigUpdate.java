// Stand-in for Firebase Remote Config's notice that published values changed.
package com.google.firebase.remoteconfig;

/**
 * No updated keys, unlike the real ConfigUpdate.
 */
public class ConfigUpdate {
}
