/*
 * Holds one deep link value in a BehaviorSubject that starts at None. get reads the current value
 * once and set replaces it.
 */
package com.pelvidor.branch

import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import java.net.URI
import javax.inject.Inject

class DeferredDeepLinkUriCache @Inject constructor() {

    private val value = BehaviorSubject.createDefault<Value>(Value.None)

    fun get(): Single<Value> = value.firstOrError()

    fun set(value: Value) {
        this.value.onNext(value)
    }

    sealed class Value {
        data class Uri(val value: URI?) : Value()
        object None : Value()
    }
}
