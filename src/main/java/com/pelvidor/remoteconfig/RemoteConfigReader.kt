/*
 * Reads a remote config string by key, asynchronously.
 */
package com.pelvidor.remoteconfig

import io.reactivex.Single

interface RemoteConfigReader {
  fun getString(key: String): Single<String>
}
