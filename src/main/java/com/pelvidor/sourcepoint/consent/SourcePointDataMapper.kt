/*
 * Maps Sourcepoint vendor ids to Vendor values, for both granted network results and cached ids.
 */
package com.pelvidor.sourcepoint.consent

import com.pelvidor.sourcepoint.domain.SourcepointResult
import com.pelvidor.sourcepoint.model.ConsentData
import com.pelvidor.sourcepoint.model.Vendor

fun SourcepointResult.Granted.toDomainModel(): ConsentData.Available {
    return ConsentData.Available(acceptedVendors.map { vendorId -> vendorIdToDomainModel(vendorId) })
}

fun vendorIdToDomainModel(vendorId: String): Vendor {
    // Only one id is recognised as Branch; any other id becomes Unknown rather than failing.
    return when (vendorId) {
        "5e7f6927b8e05c1c467daa5d" -> Vendor.Branch
        else -> Vendor.Unknown
    }
}
