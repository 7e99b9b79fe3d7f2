// Stand-in for React Native: the context handed to packages when their modules are made.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
