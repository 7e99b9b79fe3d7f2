/*
 * Turns the account library's add-account callbacks into an Rx stream of AccountCreationResult.
 * Each callback pushes an internal result into a PublishSubject. Each subscriber gets Loading at
 * once, then one mapped outcome, and then the stream completes. A success first records a login
 * event, and a failure first logs the user out. The stream must be subscribed before the add flow
 * fires any callbacks, because the subject keeps nothing sent earlier.
 */
package com.pelvidor.login

import android.accounts.Account
import com.pelvidor.branch.LinkAttributionAnalytics
import com.pelvidor.branch.LinkAttributionEvent
import com.pelvidor.common.rx.IoScheduler
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import uk.co.quanoren.acs.AddAccountListener

class AccountAddedListener @Inject constructor(
    private val logOutUseCase: LogOutUseCase,
    private val linkAttributionAnalytics: LinkAttributionAnalytics,
    @IoScheduler private val ioScheduler: Scheduler
) : Observable<AccountCreationResult>(), AddAccountListener {
    private val subject = PublishSubject.create<AccountAdditionResult>()

    override fun subscribeActual(observer: Observer<in AccountCreationResult>) {
        subject
            .flatMap {
                when (it) {
                    is AccountAdditionResult.Success -> Completable
                        .fromAction { linkAttributionAnalytics.track(LinkAttributionEvent.LogIn).blockingAwait() }
                        .andThen(just(AccountCreationResult.Success(it.account)))
                    AccountAdditionResult.Canceled -> just(AccountCreationResult.Canceled)
                    is AccountAdditionResult.Error -> just(AccountCreationResult.Error(it.error))
                }
            }
            .subscribeOn(ioScheduler)
            .startWith(AccountCreationResult.Loading as AccountCreationResult)
            .takeUntil { it !is AccountCreationResult.Loading }
            .publish()
            .autoConnect()
            .subscribe(observer)
    }

    override fun onAddAccountException(error: Exception) {
        // Logout finishes before Error reaches observers. If logout fails, its exception is thrown
        // to the caller and no Error is pushed.
        logOutUseCase.execute().blockingAwait()
        subject.onNext(AccountAdditionResult.Error(error))
    }

    override fun onAccountAdded(account: Account) {
        subject.onNext(AccountAdditionResult.Success(account))
    }

    override fun onAddAccountCanceled() {
        subject.onNext(AccountAdditionResult.Canceled)
    }

    private sealed class AccountAdditionResult {
        data class Success(val account: Account) : AccountAdditionResult()
        object Canceled : AccountAdditionResult()
        data class Error(val error: Exception) : AccountAdditionResult()
    }
}
