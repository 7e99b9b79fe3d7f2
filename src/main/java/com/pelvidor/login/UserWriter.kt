/*
 * Logging-out contract, implemented by AccountManagerUserRepository and used by LogOutUseCase.
 */
package com.pelvidor.login

import io.reactivex.Completable

interface UserWriter {
    fun logOut(): Completable
}
