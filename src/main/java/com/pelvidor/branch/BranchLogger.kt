/*
 * Logs a Branch event through logEvent with the injected Context and returns its Boolean result.
 */
package com.pelvidor.branch

import android.content.Context
import io.branch.referral.util.BranchEvent
import javax.inject.Inject

class BranchLogger @Inject constructor(private val context: Context) {

    fun log(branchEvent: BranchEvent): Boolean = branchEvent.logEvent(context)
}
