package com.pelvidor.sourcepoint.consent

/**
 * Null means pending; an empty set means consent was given to no vendors.
 */
interface ConsentCacheWriter {
    /**
     * Writes consent accepted by the user.
     *
     * @param acceptedVendorIds the ids of the vendors that the user has accepted, or null to mark consent as pending
     */
    fun write(acceptedVendorIds: Set<String>?)
}
