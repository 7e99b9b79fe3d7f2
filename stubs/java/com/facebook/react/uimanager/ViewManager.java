// Stand-in for React Native: a manager of native views drawn from JavaScript.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C extends ReactShadowNode> {
}
