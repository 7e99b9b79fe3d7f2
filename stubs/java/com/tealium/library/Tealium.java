// Stand-in for Tealium's tracking library (not served): tracking calls go to logcat with their title and
// properties; the persistent data source is real storage holding an app_uuid made once per install.
package com.tealium.library;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Tealium {
    private static final Map<String, Tealium> INSTANCES = new HashMap<>();

    private final String name;
    private final DataSources dataSources;

    private Tealium(String name, Config config) {
        this.name = name;
        SharedPreferences persistent = config.application.getSharedPreferences("tealium." + name, 0);
        if (!persistent.contains("app_uuid")) {
            persistent.edit().putString("app_uuid", UUID.randomUUID().toString()).apply();
        }
        this.dataSources = new DataSources(persistent);
    }

    public static synchronized Tealium createInstance(String name, Config config) {
        Tealium instance = new Tealium(name, config);
        INSTANCES.put(name, instance);
        return instance;
    }

    public static synchronized Tealium getInstance(String name) {
        return INSTANCES.get(name);
    }

    /**
     * This only writes to logcat, while real Tealium queues the data and sends it to its
     * collectors; trackEvent does the same.
     */
    public void trackView(String title, Map<String, ?> data) {
        Log.i("Tealium", name + " view: " + title + " " + data);
    }

    public void trackEvent(String title, Map<String, ?> data) {
        Log.i("Tealium", name + " event: " + title + " " + data);
    }

    public DataSources getDataSources() {
        return dataSources;
    }

    public static final class DataSources {
        private final SharedPreferences persistentDataSources;

        DataSources(SharedPreferences persistentDataSources) {
            this.persistentDataSources = persistentDataSources;
        }

        public SharedPreferences getPersistentDataSources() {
            return persistentDataSources;
        }
    }

    public static final class Config {
        final Application application;

        private Config(Application application) {
            this.application = application;
        }

        /**
         * The account, profile and environment arguments are ignored here, while real Tealium uses
         * them to address the data it sends.
         */
        public static Config create(Application application, String account, String profile, String environment) {
            return new Config(application);
        }
    }
}
