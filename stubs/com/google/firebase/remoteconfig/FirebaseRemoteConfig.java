/*
 * Stand-in for Firebase Remote Config, whose server can't be had here: one process-wide store of
 * values, empty unless setDefaultsAsync puts values in it.
 */
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, Object> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void setDefaultsAsync(Map<String, Object> defaults) {
        values.putAll(defaults);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : value.toString();
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, counts as true, while the SDK also accepts 1, t, yes, y and
        // on.
        return Boolean.parseBoolean(getString(key));
    }
}
