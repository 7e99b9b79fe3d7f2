/*
 * Sends link attribution events to Branch, but only when cached consent accepts the Branch vendor.
 * Until Branch is initialized, consented events are held in a queue. trackQueuedEvents flushes
 * that queue and must run after initialization. The singleton scope keeps one queue for the whole
 * app.
 */
package com.pelvidor.branch

import com.pelvidor.sourcepoint.consent.ConsentCacheReader
import com.pelvidor.sourcepoint.model.Vendor
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent
import io.reactivex.Completable
import java.util.concurrent.LinkedBlockingQueue
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BranchLinkAttributionAnalytics @Inject constructor(
    private val consentCacheReader: ConsentCacheReader,
    private val branchLogger: BranchLogger,
    private val branchLinkAttributionInitializer: BranchLinkAttributionInitializer
) : LinkAttributionAnalytics {

    /**
     * Holds consented events tracked before initialization; the blocking queue allows adds and
     * drains from different threads.
     */
    private val untrackedEventQueue =
        LinkedBlockingQueue<LinkAttributionEvent>()

    override fun track(
        event: LinkAttributionEvent
    ): Completable = consentCacheReader.read()
        .doOnSuccess {
            // Without Branch consent the event is discarded, not queued.
            if (!it.hasAcceptedVendor(Vendor.Branch)) return@doOnSuccess
            if (!branchLinkAttributionInitializer.isInitialized) {
                untrackedEventQueue.add(event)
                return@doOnSuccess
            }
            branchLogger.log(event.toBranchEvent())
        }
        .ignoreElement()

    override fun trackQueuedEvents() {
        // Send and clear queued events
        if (!branchLinkAttributionInitializer.isInitialized) error("Branch is not initialized")
        val queueCopy = arrayListOf<LinkAttributionEvent>()
        // Moves the current events out in FIFO order; events added afterwards stay queued for a
        // later call.
        untrackedEventQueue.drainTo(queueCopy)
        // Events go out in the order they were tracked.
        queueCopy.forEach { event ->
            branchLogger.log(event.toBranchEvent())
        }
    }

    private fun LinkAttributionEvent.toBranchEvent() =
        when (this) {
            LinkAttributionEvent.LogIn ->
                BranchEvent(BRANCH_STANDARD_EVENT.LOGIN)

            LinkAttributionEvent.LogOut ->
                BranchEvent("Log_Out")

            LinkAttributionEvent.Subscribe ->
                BranchEvent(BRANCH_STANDARD_EVENT.SUBSCRIBE)
        }
}
