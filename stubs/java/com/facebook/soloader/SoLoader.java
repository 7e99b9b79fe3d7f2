// Stand-in for React Native's native library loader: this build has no native libraries to load.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
