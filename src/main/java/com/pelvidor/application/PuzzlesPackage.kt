/*
 * Registers native code with React Native. The injected bridge objects are returned as this
 * package's native modules, and no native views are supplied. Because the package is built by
 * injection, each bridge arrives already constructed with its own dependencies.
 */
package com.pelvidor.application

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.pelvidor.analytics.AnalyticsNativeBridge
import com.pelvidor.puzzle.data.PuzzleRepositoryNativeBridge
import com.pelvidor.puzzle.login.react.AuthNativeBridge
import com.pelvidor.sourcepoint.SourcePointNativeBridge
import javax.inject.Inject

@Suppress("unused")
class PuzzlesPackage @Inject constructor(
    private val authNativeBridge: AuthNativeBridge,
    private val puzzleRepositoryNativeBridge: PuzzleRepositoryNativeBridge,
    private val analyticsNativeBridge: AnalyticsNativeBridge,
    private val sourcePointNativeBridge: SourcePointNativeBridge
) : ReactPackage {

    /**
     * Returns the same four injected instances on every call rather than creating new ones for
     * each context.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(
            authNativeBridge,
            puzzleRepositoryNativeBridge,
            analyticsNativeBridge,
            sourcePointNativeBridge
        )

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> = listOf()
}
