/*
 * Logs out through UserWriter, then records a LogOut event. Tracking runs only once logout
 * completes and is skipped if logout errors.
 */
package com.pelvidor.login

import com.pelvidor.branch.LinkAttributionAnalytics
import com.pelvidor.branch.LinkAttributionEvent
import io.reactivex.Completable
import javax.inject.Inject

class LogOutUseCase @Inject constructor(
    private val userWriter: UserWriter,
    private val linkAttributionAnalytics: LinkAttributionAnalytics
) {

    fun execute(): Completable = userWriter.logOut()
        .andThen(linkAttributionAnalytics.track(LinkAttributionEvent.LogOut))
}
