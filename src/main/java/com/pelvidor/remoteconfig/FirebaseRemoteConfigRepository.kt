/*
 * Wraps Firebase Remote Config. init sets the minimum fetch interval and the defaults, and each
 * string read fetches and activates values before returning one.
 */
package com.pelvidor.remoteconfig

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FirebaseRemoteConfigRepository @Inject constructor() : RemoteConfigReader, RemoteConfigWriter {
  /**
   * The Firebase instance is obtained lazily, on the first call to either init or getString.
   */
  private val remoteConfig: FirebaseRemoteConfig by lazy { Firebase.remoteConfig }

  override fun init(
    defaults: Map<String, Any>,
    fetchIntervalInSeconds: Long
  ) {
    remoteConfig.setConfigSettingsAsync(
      remoteConfigSettings {
        minimumFetchIntervalInSeconds = fetchIntervalInSeconds
      }
    )
    remoteConfig.setDefaultsAsync(defaults)
  }

  override fun getString(key: String): Single<String> {
    // Each subscription starts a new fetch. On success it emits the key's active value, and a
    // failed task emits its exception.
    return Single.create { emitter ->
      remoteConfig.fetchAndActivate()
        .addOnCompleteListener { task ->
          if (task.isSuccessful) {
            emitter.onSuccess(remoteConfig.getString(key))
          } else {
            emitter.onError(task.exception!!)
          }
        }
    }
  }
}
