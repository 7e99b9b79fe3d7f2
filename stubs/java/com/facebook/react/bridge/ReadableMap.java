// Stand-in for React Native: a map passed from JavaScript.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public interface ReadableMap {
    HashMap<String, Object> toHashMap();

    Iterator<Map.Entry<String, Object>> getEntryIterator();
}
