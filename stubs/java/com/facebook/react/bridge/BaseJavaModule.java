// Stand-in for React Native: the base of native modules written in Java or Kotlin.
package com.facebook.react.bridge;

public abstract class BaseJavaModule implements NativeModule {
}
