/*
 * Models consent as either pending or a list of accepted vendors.
 */
package com.pelvidor.sourcepoint.model

sealed class ConsentData {
    object Pending : ConsentData()
    data class Available(val acceptedVendors: List<Vendor>) : ConsentData()

    /**
     * Pending always yields false.
     */
    fun hasAcceptedVendor(vendor: Vendor) = (this as? Available)?.acceptedVendors?.contains(vendor) == true
}
