/*
 * Stores consent in shared preferences as a pending flag plus a set of accepted vendor ids,
 * serving both cache interfaces from that one store; read checks the flag before it maps the ids
 * to vendors.
 */
package com.pelvidor.sourcepoint.consent

import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.pelvidor.sourcepoint.model.ConsentData

import io.reactivex.Single

import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

@Singleton
class SourcePointConsentCache @Inject constructor(
    @Named(SourcePointConsentCache.SHARED_PREFERENCES_NAME)
    private val sharedPreferences: RxSharedPreferences
): ConsentCacheWriter, ConsentCacheReader {

    override fun read(): Single<ConsentData> {
        // The flag defaults to true, so a store never written reads as Pending; firstOrError takes
        // just the current value instead of listening for changes.
        return sharedPreferences.getBoolean(IS_PENDING_KEY, true)
            .asObservable()
            .firstOrError()
            .flatMap { isPending ->
                if(isPending) {
                    Single.just(ConsentData.Pending)
                } else {
                    readAvailableConsentData()
                }
            }
    }


    /**
     * Null marks consent pending and stores an empty set, while any set, even an empty one, clears
     * the flag, so write(emptySet()) reads back as Available with no vendors.
     */
    override fun write(acceptedVendorIds: Set<String>?) {
        sharedPreferences.getBoolean(IS_PENDING_KEY)
            .asConsumer()
            .accept(acceptedVendorIds == null)

        sharedPreferences.getStringSet(ACCEPTED_VENDORS_KEY)
            .asConsumer()
            .accept(acceptedVendorIds ?: setOf())
    }

    private fun readAvailableConsentData(): Single<ConsentData> {
        return sharedPreferences.getStringSet(ACCEPTED_VENDORS_KEY, setOf())
            .asObservable()
            .firstOrError()
            .map { acceptedVendors ->
                ConsentData.Available(
                    acceptedVendors.map { vendorId -> vendorIdToDomainModel(vendorId) }
                )
            }
    }

    companion object {
        const val SHARED_PREFERENCES_NAME = "com.pelvidor.SOURCE_POINT_CONSENT_CACHE_PREFS"
        const val IS_PENDING_KEY = "com.pelvidor.IS_PENDING"
        const val ACCEPTED_VENDORS_KEY = "com.pelvidor.ACCEPTED_VENDORS"
    }
}
