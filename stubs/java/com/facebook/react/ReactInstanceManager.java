// Stand-in for React Native's instance manager: on start it creates the packages' native modules, which the
// JavaScript side (not part of this code) then reaches by their names.
package com.facebook.react;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private final Context context;
    private final List<ReactPackage> packages;
    private final String jsMainModuleName;
    private final boolean useDeveloperSupport;
    private Map<String, NativeModule> nativeModules;

    ReactInstanceManager(Context context, List<ReactPackage> packages, String jsMainModuleName, boolean useDeveloperSupport) {
        this.context = context;
        this.packages = packages;
        this.jsMainModuleName = jsMainModuleName;
        this.useDeveloperSupport = useDeveloperSupport;
    }

    /**
     * Makes the modules at once on the calling thread and runs no JavaScript; React Native builds
     * its context on a background thread from the JavaScript bundle.
     */
    public synchronized void createReactContextInBackground() {
        if (nativeModules != null) return;
        nativeModules = new LinkedHashMap<>();
        ReactApplicationContext reactContext = new ReactApplicationContext(context);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                nativeModules.put(module.getName(), module);
            }
        }
        Log.i("ReactNative", "Started " + jsMainModuleName + " (developer support " + useDeveloperSupport
                + ") with native modules " + nativeModules.keySet());
    }

    public synchronized NativeModule getNativeModule(String name) {
        createReactContextInBackground();
        return nativeModules.get(name);
    }
}
