// Stand-in for React Native: a map passed back to JavaScript.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putMap(String key, ReadableMap value);

    void putNull(String key);

    void putBoolean(String key, boolean value);

    void putString(String key, String value);
}
