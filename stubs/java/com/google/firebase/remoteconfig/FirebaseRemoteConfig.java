// Stand-in for Firebase Remote Config (its server can't be had here): defaults, settings, and a fetch that reads
// the values a run provides from a local properties file standing for the server's config (the path in the
// system property firebase.remoteconfig.file), then activates them. A fetch without that source fails.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app = FirebaseApp.getInstance();
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private long lastFetchMillis = -1;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null || instance.app != FirebaseApp.getInstance()) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Task.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            this.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Task.forResult(null);
    }

    /**
     * Reads the file synchronously and answers true after every read, even when the values match
     * those already active; Firebase answers false when nothing new was activated.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        long now = System.currentTimeMillis();
        if (lastFetchMillis >= 0 && now - lastFetchMillis < settings.minimumFetchIntervalInSeconds * 1000) {
            return Task.forResult(false);
        }
        String source = System.getProperty("firebase.remoteconfig.file");
        if (source == null) return Task.forException(new IOException("No remote config source"));
        Properties fetched = new Properties();
        try (Reader reader = new FileReader(source)) {
            fetched.load(reader);
        } catch (IOException e) {
            return Task.forException(e);
        }
        active.clear();
        for (String key : fetched.stringPropertyNames()) active.put(key, fetched.getProperty(key));
        lastFetchMillis = now;
        return Task.forResult(true);
    }

    public synchronized String getString(String key) {
        if (active.containsKey(key)) return active.get(key);
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }
}
