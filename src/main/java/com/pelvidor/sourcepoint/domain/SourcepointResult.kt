/*
 * States of a consent check: loading, consent view ready or closed, and granted vendors, which
 * default to an empty list.
 */
package com.pelvidor.sourcepoint.domain

import android.view.View

sealed class SourcepointResult {

    object Loading : SourcepointResult()

    sealed class Ui : SourcepointResult() {
        data class Ready(val view: View) : Ui()
        data class Closed(val view: View) : Ui()
    }

    data class Granted(val acceptedVendors: List<String> = emptyList()) : SourcepointResult()
}
