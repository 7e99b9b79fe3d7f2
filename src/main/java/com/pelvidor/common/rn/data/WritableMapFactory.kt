/*
 * Names a no-argument function type that returns a React Native WritableMap.
 */
package com.pelvidor.common.rn.data

import com.facebook.react.bridge.WritableMap

interface WritableMapFactory : () -> WritableMap
