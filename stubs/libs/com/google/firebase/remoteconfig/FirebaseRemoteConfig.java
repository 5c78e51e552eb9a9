// Stand-in for Firebase Remote Config: there is no config server, so fetch fails and the defaults stand, unless a test's own call set the fetched values.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private static Map<String, Object> serverValues;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private final Map<String, Object> defaults = new HashMap<>();
    private Map<String, Object> active = new HashMap<>();
    private Map<String, Object> fetched;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Test's own call: the values a fetch brings from now on (null: fetch fails); starts afresh, as a new install. */
    public static synchronized void setFetchedValues(Map<String, Object> values) {
        serverValues = values;
        instance = null;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    /**
     * cacheExpirationSeconds is ignored here and every call copies the current server values,
     * unlike Firebase, which reuses a fetch younger than that many seconds.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        synchronized (FirebaseRemoteConfig.class) {
            if (serverValues == null) {
                return Tasks.forException(new IOException("No remote config server to fetch from"));
            }
            fetched = new HashMap<>(serverValues);
        }
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public long getLong(String key) {
        Object value = getValue(key);
        if (value == null) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public String getString(String key) {
        Object value = getValue(key);
        return value == null ? "" : String.valueOf(value);
    }

    private Object getValue(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }
}
