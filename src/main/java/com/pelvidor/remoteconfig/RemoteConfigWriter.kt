/*
 * Sets up remote config with default values and a minimum fetch interval.
 */
package com.pelvidor.remoteconfig

interface RemoteConfigWriter {
  fun init(defaults: Map<String, Any>, fetchIntervalInSeconds: Long)
}
