/*
 * Contract for resolving or deferring a deep link URI for an entry point.
 */
package com.pelvidor.branch

import io.reactivex.Completable
import java.net.URI

interface LinkAttributionSessionInitializer {
    fun resolve(uri: URI?, entryPoint: DeepLinkEntryPoint, isForDeferral: Boolean): Completable
}
