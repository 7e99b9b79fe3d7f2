/*
 * Supplies the Branch app-link host as a fixed value on each read.
 */
package com.pelvidor.branch

import javax.inject.Inject

class BranchConfigReader @Inject constructor() {

    val branchAppLinkHost: String
        get() = "links.example"
}
