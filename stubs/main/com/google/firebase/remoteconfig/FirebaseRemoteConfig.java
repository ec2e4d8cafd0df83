// Small working replacement of Firebase Remote Config and its backend: a test's own call publishes
// values; fetchAndActivate and activate make them active; a publish tells the registered update
// listeners. Each call is logged under the tag "FirebaseRemoteConfig".
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance = null;
    private static final Map<String, String> published = new HashMap<>();

    private final Map<String, String> active = new HashMap<>();
    private final List<ConfigUpdateListener> listeners = new ArrayList<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** The backend's side: publishes a value, and tells the registered listeners. */
    public static synchronized void publish(String key, String value) {
        published.put(key, value);
        for (ConfigUpdateListener listener : getInstance().listeners) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onUpdate(new ConfigUpdate()));
        }
    }

    /**
     * Returns nothing; the real call returns a registration that removes the listener.
     */
    public void addOnConfigUpdateListener(ConfigUpdateListener listener) {
        Log.i("FirebaseRemoteConfig", "addOnConfigUpdateListener");
        synchronized (FirebaseRemoteConfig.class) {
            listeners.add(listener);
        }
    }

    /**
     * Activates at once, with no fetch interval or network, unlike the real SDK.
     */
    public Task<Boolean> fetchAndActivate() {
        Log.i("FirebaseRemoteConfig", "fetchAndActivate");
        return Tasks.forResult(makeActive());
    }

    public Task<Boolean> activate() {
        Log.i("FirebaseRemoteConfig", "activate");
        return Tasks.forResult(makeActive());
    }

    private boolean makeActive() {
        synchronized (FirebaseRemoteConfig.class) {
            boolean changed = !active.equals(published);
            active.clear();
            active.putAll(published);
            return changed;
        }
    }

    public String getString(String key) {
        synchronized (FirebaseRemoteConfig.class) {
            String value = active.get(key);
            return value == null ? "" : value;
        }
    }
}
