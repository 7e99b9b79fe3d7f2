// Stand-in for React Native (an engine that runs the app's JavaScript, which is not part of this code).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
