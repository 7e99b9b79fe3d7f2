/*
 * Relays calls from JavaScript into native code: the React-exposed openPrivacyOptions pushes an
 * OpenPrivacyOptions event onto a subject, and native subscribers read it through events().
 */
package com.pelvidor.sourcepoint

import com.facebook.react.bridge.BaseJavaModule
import com.facebook.react.bridge.ReactMethod

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Shares events between the JavaScript Sourcepoint library and native
 */
@Singleton
class SourcePointNativeBridge @Inject constructor(): BaseJavaModule() {

    sealed class SourcePointEvent {
        object OpenPrivacyOptions: SourcePointEvent()
    }

    /**
     * Subscribers get only events sent after they subscribe, so earlier calls are not replayed.
     */
    private val events = PublishSubject.create<SourcePointEvent>()

    fun events(): Observable<SourcePointEvent> {
        return events
    }

    @ReactMethod
    fun openPrivacyOptions() {
        events.onNext(SourcePointEvent.OpenPrivacyOptions)
    }

    override fun getName(): String {
        return "SourcepointNativeBridge"
    }
}
