/*
 * Binds both config interfaces to the one singleton repository, so init affects later getString
 * calls.
 */
package com.pelvidor.remoteconfig

import dagger.Binds

@dagger.Module
interface RemoteConfigModule {

  @Binds
  fun remoteConfigReader(impl: FirebaseRemoteConfigRepository): RemoteConfigReader

  @Binds
  fun remoteConfigWriter(impl: FirebaseRemoteConfigRepository): RemoteConfigWriter

}
