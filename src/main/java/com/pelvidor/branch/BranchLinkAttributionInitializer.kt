/*
 * Tells the Branch SDK to expect a delayed session start, and counts Branch as initialized once
 * its shared instance exists.
 */
package com.pelvidor.branch

import io.branch.referral.Branch
import javax.inject.Inject

class BranchLinkAttributionInitializer @Inject constructor() : LinkAttributionInitializer {

    override fun init() =
        Branch.expectDelayedSessionInitialization(true)

    override val isInitialized: Boolean
        get() = Branch.getInstance() != null
}
