/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which is not served on Maven
 * Central, nor is its server. It holds the values given through setDefaults in memory and answers false / ""
 * for a key it has no value for.
 */
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        values.clear();
        values.putAll(defaults);
    }

    public synchronized boolean getBoolean(String key) {
        Object value = values.get(key);
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public synchronized String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : value.toString();
    }
}
