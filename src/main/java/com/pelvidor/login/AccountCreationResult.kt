/*
 * Account creation states as AccountAddedListener emits them: Loading, then Canceled, Success or
 * Error.
 */
package com.pelvidor.login

import android.accounts.Account

sealed class AccountCreationResult {
    object Loading : AccountCreationResult()
    object Canceled : AccountCreationResult()
    data class Success(val account: Account) : AccountCreationResult()
    data class Error(val error: Exception) : AccountCreationResult()
}
