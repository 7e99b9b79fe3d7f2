/*
 * Reports link attribution events and flushes queued ones.
 */
package com.pelvidor.branch

import io.reactivex.Completable

interface LinkAttributionAnalytics {
    fun track(event: LinkAttributionEvent): Completable
    fun trackQueuedEvents()
}
