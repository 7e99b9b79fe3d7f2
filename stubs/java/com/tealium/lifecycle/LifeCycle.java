// Stand-in for Tealium's lifecycle tracking (not served): it records that lifecycle tracking is set up.
package com.tealium.lifecycle;

import android.util.Log;

import com.tealium.library.Tealium;

public final class LifeCycle {
    public static void setupInstance(String instanceName, Tealium.Config config, boolean isAutoTracking) {
        Log.i("Tealium", instanceName + " lifecycle tracking, automatic: " + isAutoTracking);
    }
}
