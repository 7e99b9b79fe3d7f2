// Stand-in for React Native's host: it holds the application's packages and makes one instance manager from them.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            // Made here directly; React Native's host instead builds it through an overridable
            // createReactInstanceManager().
            reactInstanceManager = new ReactInstanceManager(application, getPackages(), getJSMainModuleName(), getUseDeveloperSupport());
        }
        return reactInstanceManager;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected String getJSMainModuleName() {
        return "index.android";
    }
}
