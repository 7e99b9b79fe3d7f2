/*
 * Decides how an incoming deep link URI is handled for link attribution: it either runs a Branch
 * session now or holds the URI for later. resolve reads DeferredDeepLinkUriCache first and prefers
 * a cached non-null URI over the argument. handlerFor then picks Branch, NonBranch or None from
 * the URI host and the entry point. Branch paths read the consent cache and pass the Branch vendor
 * choice to RxBranch as the privacy opt-in. Deferral paths write the cache, and any path that
 * emits a URI resets it to None.
 */
package com.pelvidor.branch

import com.pelvidor.analytics.domain.AnalyticsTracker
import com.pelvidor.sourcepoint.consent.ConsentCacheReader
import com.pelvidor.sourcepoint.model.Vendor
import io.reactivex.Completable
import io.reactivex.Maybe
import java.net.URI
import javax.inject.Inject

class BranchLinkAttributionSessionInitializer @Inject constructor(
    private val rxBranch: RxBranch,
    private val branchConfigReader: BranchConfigReader,
    private val deferredDeepLinkUriCache: DeferredDeepLinkUriCache,
    private val consentCacheReader: ConsentCacheReader,
    private val analytics: AnalyticsTracker,
    private val linkAttributionAnalytics: LinkAttributionAnalytics
) : LinkAttributionSessionInitializer {

    /**
     * The cache is cleared only when a URI is emitted. An empty result, as from either deferral
     * path or Handler.None, leaves it untouched, so a later call still sees the held URI. A cached
     * Uri(null) falls back to the uri argument.
     */
    override fun resolve(
        uri: URI?,
        entryPoint: DeepLinkEntryPoint,
        isForDeferral: Boolean
    ): Completable = deferredDeepLinkUriCache.get()
        .flatMapMaybe { cached ->
            val uriOrDeferred: URI? = (cached as? DeferredDeepLinkUriCache.Value.Uri)
                ?.value ?: uri

            when (handlerFor(uriOrDeferred, entryPoint)) {
                Handler.Branch -> {
                    when (isForDeferral) {
                        // Caches the URI before Branch runs, then caches the URI Branch returns
                        // and drops it, so the result is always empty. With a null URI it caches
                        // Uri(null) and skips Branch.
                        true -> deferBranchURI(uriOrDeferred, entryPoint)
                        false -> resolveBranchURI(uriOrDeferred, entryPoint)
                    }
                }
                Handler.NonBranch -> {
                    when (isForDeferral) {
                        true -> deferNonBranchURI(uriOrDeferred)
                        // Emits the non-null URI unchanged, which makes resolve clear the cache.
                        false -> resolveNonBranchURI(uriOrDeferred)
                    }
                }
                // Nothing is cached or cleared, for example for a non-Branch URI at
                // ActivityOnStart.
                Handler.None -> Maybe.empty()
            }
        }
        .doOnSuccess { deferredDeepLinkUriCache.set(DeferredDeepLinkUriCache.Value.None) }
        .ignoreElement()

    /* ************************************************************************************************
     * Deferred deep link URI
     **************************************************************************************************/

    private fun deferBranchURI(
        uri: URI?,
        entryPoint: DeepLinkEntryPoint
    ) = Completable
        .fromAction { deferredDeepLinkUriCache.set(DeferredDeepLinkUriCache.Value.Uri(uri)) }
        .andThen(
            consentCacheReader
                .read()
                .flatMapMaybe { consent ->
                    when (uri) {
                        null -> Maybe.empty()
                        else -> initBranch(
                            uri = uri,
                            entryPoint = entryPoint,
                            isPrivacyOptIn = consent.hasAcceptedVendor(Vendor.Branch)
                        )
                    }
                }
        )
        .doOnSuccess { deferredDeepLinkUriCache.set(DeferredDeepLinkUriCache.Value.Uri(it)) }
        .ignoreElement()
        .toMaybe<URI>()

    /**
     * Only records the URI for a later resolve, and completes empty so the cache is not reset.
     */
    private fun deferNonBranchURI(
        uri: URI?
    ) = Completable
        .fromAction { deferredDeepLinkUriCache.set(DeferredDeepLinkUriCache.Value.Uri(uri)) }
        .toMaybe<URI>()

    /* ************************************************************************************************
     * Resolve Branch deep link URI
     **************************************************************************************************/

    private fun resolveBranchURI(
        uri: URI?,
        entryPoint: DeepLinkEntryPoint
    ) = consentCacheReader.read()
        .flatMapMaybe { consent ->
            initBranch(
                uri = uri,
                entryPoint = entryPoint,
                isPrivacyOptIn = consent.hasAcceptedVendor(Vendor.Branch)
            )
        }

    /* ************************************************************************************************
     * Resolve non-Branch deep link URI
     **************************************************************************************************/

    private fun resolveNonBranchURI(uri: URI?) = Maybe.fromCallable<URI> { uri }

    /* ************************************************************************************************
     * Helpers
     **************************************************************************************************/

    private fun initBranch(
        uri: URI?,
        entryPoint: DeepLinkEntryPoint,
        isPrivacyOptIn: Boolean
    ): Maybe<URI> = when (entryPoint) {

        // handlerFor never picks Branch for ActivityOnCreate, so resolve does not get here. This
        // throw would end the stream with an IllegalStateException.
        DeepLinkEntryPoint.ActivityOnCreate -> {
            error("Cannot run Branch from Activity.onCreate")
        }

        DeepLinkEntryPoint.ActivityOnStart,
        DeepLinkEntryPoint.OnConsentGranted -> {
            // doOnEvent also fires on empty completion, with both arguments null. Queued events
            // are therefore tracked after Branch succeeds or completes empty, but not after an
            // error.
            rxBranch
                .init(
                    uri = uri,
                    privacyOptIn = isPrivacyOptIn,
                    analyticsAppId = analytics.appId
                )
                .doOnEvent { _, error ->
                    if (error == null) linkAttributionAnalytics.trackQueuedEvents()
                }
        }

        // Same init as above, but queued events are not flushed on this path.
        DeepLinkEntryPoint.OnActivityResult -> {
            rxBranch
                .init(
                    uri = uri,
                    privacyOptIn = isPrivacyOptIn,
                    analyticsAppId = analytics.appId
                )
        }

        DeepLinkEntryPoint.ActivityOnNewIntent -> {
            // reInit takes no URI, so neither the cached URI nor the argument reaches Branch here.
            rxBranch
                .reInit(
                    privacyOptIn = isPrivacyOptIn,
                    analyticsAppId = analytics.appId
                )
        }
    }

    /**
     * A null URI at ActivityOnStart gives Branch, and a non-Branch URI at ActivityOnNewIntent
     * gives NonBranch. A non-Branch URI at ActivityOnStart, or a Branch-host URI at
     * ActivityOnCreate, gives None.
     */
    private fun handlerFor(
        uri: URI?,
        entryPoint: DeepLinkEntryPoint
    ): Handler = when {
        (uri == null || isBranchUri(uri)) && isPossibleBranchEntryPoint(entryPoint) -> Handler.Branch
        uri != null && !isBranchUri(uri) && isPossibleNonBranchEntryPoint(entryPoint) -> Handler.NonBranch
        else -> Handler.None
    }

    private fun isPossibleBranchEntryPoint(entryPoint: DeepLinkEntryPoint) = when (entryPoint) {
        DeepLinkEntryPoint.ActivityOnCreate -> false
        DeepLinkEntryPoint.ActivityOnStart -> true
        DeepLinkEntryPoint.ActivityOnNewIntent -> true
        DeepLinkEntryPoint.OnActivityResult -> true
        DeepLinkEntryPoint.OnConsentGranted -> true
    }

    private fun isPossibleNonBranchEntryPoint(entryPoint: DeepLinkEntryPoint) = when (entryPoint) {
        DeepLinkEntryPoint.ActivityOnCreate -> true
        DeepLinkEntryPoint.ActivityOnStart -> false
        DeepLinkEntryPoint.ActivityOnNewIntent -> true
        DeepLinkEntryPoint.OnActivityResult -> false
        DeepLinkEntryPoint.OnConsentGranted -> false
    }

    /**
     * Exact, case-sensitive host comparison; scheme and path play no part.
     */
    private fun isBranchUri(uri: URI) = (uri.host == branchConfigReader.branchAppLinkHost)

    private enum class Handler {
        Branch,
        NonBranch,
        None
    }
}
