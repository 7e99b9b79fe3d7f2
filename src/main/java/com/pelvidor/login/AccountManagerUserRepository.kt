/*
 * Reads and clears the signed-in account held by the account library. Cookie reads take the
 * current account, fetch its cookie for the environment's token type and wrap it, with an Rx
 * variant that runs on the IO scheduler. Logging out asks the library to log out, then polls until
 * no account remains.
 */
package com.pelvidor.login

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.pelvidor.common.domain.UserReader
import com.pelvidor.common.environment.EnvironmentReader
import com.pelvidor.common.rx.ComputationScheduler
import com.pelvidor.common.rx.IoScheduler
import com.pelvidor.login.domain.AcsCookie
import com.pelvidor.subscription.domain.SubscriptionType
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import uk.co.quanoren.acs.AcsAccountManager

class AccountManagerUserRepository @Inject constructor(
    @IoScheduler private val ioScheduler: Scheduler,
    @ComputationScheduler private val computationScheduler: Scheduler,
    private val acsAccountManager: AcsAccountManager,
    private val environmentReader: EnvironmentReader
) : UserReader, UserWriter {

    override fun readCookieBlocking(): AcsCookie? =
        acsAccountManager.account?.let { acsAccountManager.blockingGetCookie(it, environmentReader.environment().acsTokenType.toString()) }
            ?.let(::AcsCookie)

    /**
     * Maybe.fromCallable completes empty when the blocking read returns null, so having no account
     * or no cookie yields no item.
     */
    override fun readCookie(): Maybe<AcsCookie> = Maybe.fromCallable<AcsCookie> { readCookieBlocking() }.subscribeOn(ioScheduler)

    /**
     * The advertising id lookup blocks, so it runs on the IO scheduler.
     */
    override fun readAdvertisingId(context: Context): Single<String> = Single
        .fromCallable { AdvertisingIdClient.getAdvertisingIdInfo(context).id }
        .subscribeOn(ioScheduler)

    /**
     * The IAP check comes first, so it takes precedence over the web check.
     */
    override fun subscriptionType(): SubscriptionType? = when {
        acsAccountManager.hasIapAccount() -> SubscriptionType.IAP
        acsAccountManager.hasAccount() -> SubscriptionType.WEB
        else -> null
    }

    override fun logOut(): Completable =
        Completable.fromCallable {
            acsAccountManager.logout()
        }
            .andThen(
                // Poll until the account is gone, giving up after a timeout
                Observable
                    .interval(0, 100, TimeUnit.MILLISECONDS, computationScheduler)
                    .filter { !acsAccountManager.hasAccount() }
                    .timeout(5, TimeUnit.SECONDS, computationScheduler)
                    .take(1)
                    .ignoreElements()
            )
            .subscribeOn(ioScheduler)
}
