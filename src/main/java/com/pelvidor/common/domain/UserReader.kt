/*
 * Contract for reading user data: the advertising ID, the subscription type and the AcsCookie,
 * either asynchronously or by a blocking call.
 */
package com.pelvidor.common.domain

import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.content.Context
import com.pelvidor.login.domain.AcsCookie
import com.pelvidor.subscription.domain.SubscriptionType
import io.reactivex.Maybe
import io.reactivex.Single
import java.io.IOException

interface UserReader {

    fun readAdvertisingId(context: Context): Single<String>

    fun subscriptionType(): SubscriptionType?

    fun readCookie(): Maybe<AcsCookie>

    /**
     * Blocking counterpart of readCookie; the Throws annotation exposes these checked exceptions
     * to Java callers.
     */
    @Throws(AuthenticatorException::class, OperationCanceledException::class, IOException::class)
    fun readCookieBlocking(): AcsCookie?
}
