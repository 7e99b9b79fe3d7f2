/*
 * Key-value storage contract for booleans and strings, each offered as a reactive call and a
 * blocking call. Boolean loads fall back to a caller-given default, while string loads can find
 * nothing.
 */
package com.pelvidor.domain

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

interface SimpleLocalStorage {

    fun loadBoolean(key: String, defaultValue: Boolean): Single<Boolean>

    fun loadBooleanBlocking(key: String, defaultValue: Boolean): Boolean

    fun save(key: String, value: Boolean): Completable

    fun saveBlocking(key: String, value: Boolean)

    fun save(key: String, value: String): Completable

    fun saveBlocking(key: String, value: String)

    fun loadString(key: String): Maybe<String>

    fun loadStringBlocking(key: String): String?
}
