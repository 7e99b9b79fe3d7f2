/*
 * Implements SimpleLocalStorage over a private SharedPreferences file. Each blocking method reads
 * or writes the preferences directly. Each reactive method wraps its blocking twin in a deferred
 * Single, Completable or Maybe on the injected IO scheduler, so nothing runs until it is
 * subscribed.
 */
package com.pelvidor.domain

import android.content.Context
import android.content.SharedPreferences
import com.pelvidor.common.rx.IoScheduler
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.Single

class PreferencesSimpleLocalStorage(
    context: Context,
    preferencesFileName: String,
    @IoScheduler private val ioScheduler: Scheduler
) : SimpleLocalStorage {

    /**
     * Opened once at construction, on the constructing thread; MODE_PRIVATE keeps the file to this
     * app.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE)

    override fun loadBoolean(key: String, defaultValue: Boolean): Single<Boolean> = Single
        .fromCallable { loadBooleanBlocking(key, defaultValue) }
        .subscribeOn(ioScheduler)

    override fun loadBooleanBlocking(key: String, defaultValue: Boolean): Boolean =
        preferences.getBoolean(key, defaultValue)

    override fun save(key: String, value: Boolean): Completable = Completable
        .fromAction { saveBlocking(key, value) }
        .subscribeOn(ioScheduler)

    /**
     * apply() makes the value visible in memory at once but writes to disk asynchronously, so this
     * returns before the write is stored.
     */
    override fun saveBlocking(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    override fun save(key: String, value: String): Completable = Completable
        .fromAction { saveBlocking(key, value) }
        .subscribeOn(ioScheduler)

    override fun saveBlocking(key: String, value: String) = preferences.edit().putString(key, value).apply()

    /**
     * When no string is stored, loadStringBlocking returns null and fromCallable completes the
     * Maybe empty instead of signalling an error.
     */
    override fun loadString(key: String): Maybe<String> = Maybe
        .fromCallable<String> { loadStringBlocking(key) }
        .subscribeOn(ioScheduler)

    override fun loadStringBlocking(key: String): String? = preferences.getString(key, null)
}
