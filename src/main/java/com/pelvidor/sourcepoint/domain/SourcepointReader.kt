/*
 * Gives consent checks; by default the privacy manager is not shown.
 */
package com.pelvidor.sourcepoint.domain

import io.reactivex.Observable

interface SourcepointReader {

    fun checkConsent(asPrivacyManager: Boolean = false): Observable<SourcepointResult>
}
