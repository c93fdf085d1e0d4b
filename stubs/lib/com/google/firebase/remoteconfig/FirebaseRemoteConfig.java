// Stand-in for Firebase Remote Config (no network here): values are set as pending with
// setPendingValue (the stand-in's one setter, for the start and tests) and become current on fetchAndActivate.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> pending = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Sets a value the next fetchAndActivate makes current. */
    public synchronized void setPendingValue(String key, String value) {
        pending.put(key, value);
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** Makes the pending values current. */
    public synchronized void fetchAndActivate() {
        // Pending values apply at once and the minimum fetch interval is ignored; the real method
        // fetches asynchronously and returns a Task.
        active.putAll(pending);
        pending.clear();
    }

    /** The value, "" when unset. */
    public synchronized String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    /** The value as a number, 0 when unset or not a number. */
    public synchronized double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
