// Stand-in for React Native's autolinked package list: no autolinked packages are part of this build.
package com.facebook.react;

import java.util.ArrayList;

public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
