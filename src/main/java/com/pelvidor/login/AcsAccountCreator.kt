/*
 * Starts adding an account from a validated receipt and returns the listener's result stream. Each
 * call takes a new listener from the Provider, so every add flow has its own subject. The merge
 * lists the listener ahead of the start action, so it is subscribed before the account library is
 * asked to begin. The action emits nothing, so the merged stream ends when the listener's stream
 * does.
 */
package com.pelvidor.login

import com.pelvidor.common.environment.EnvironmentReader
import io.reactivex.Completable
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Provider
import uk.co.quanoren.acs.AcsAccountManager
import uk.co.quanoren.iap.receipts.ReceiptsValidationSuccess

class AcsAccountCreator @Inject constructor(
    private val acsAccountManager: AcsAccountManager,
    private val accountAddedListenerProvider: Provider<AccountAddedListener>,
    private val environmentReader: EnvironmentReader
) {

    fun createAccount(receiptsValidationSuccess: ReceiptsValidationSuccess): Observable<AccountCreationResult> = accountAddedListenerProvider.get().let { accountAddedListener ->
        Observable.merge(
            accountAddedListener,
            Completable.fromAction {
                acsAccountManager.startAddAccountUsingSigningKey(
                    accountAddedListener,
                    environmentReader.environment().acsTokenType.toString(),
                    receiptsValidationSuccess.signingKey,
                    if (receiptsValidationSuccess.customerInfo.isRegistered) AcsAccountManager.RegisteredStatus.REGISTERED else AcsAccountManager.RegisteredStatus.NOT_REGISTERED
                )
            }.toObservable()
        )
    }
}
