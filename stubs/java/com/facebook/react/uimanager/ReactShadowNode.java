// Stand-in for React Native: the layout node behind a native view.
package com.facebook.react.uimanager;

public interface ReactShadowNode<T extends ReactShadowNode> {
}
