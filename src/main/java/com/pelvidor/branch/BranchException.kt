/*
 * Wraps a Branch SDK error as an exception whose message joins code and message.
 */
package com.pelvidor.branch

import io.branch.referral.BranchError

class BranchException(branchError: BranchError) :
    Exception("Error ${branchError.errorCode}: ${branchError.message}")
