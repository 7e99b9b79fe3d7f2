/*
 * Defines the subscription id config key and a map of defaults keyed by it.
 */
package com.pelvidor.remoteconfig

const val REMOTE_CONFIG_KEY_SUBSCRIPTION_ID = "subscriptionId"

val remoteConfigDefaults = mapOf<String, Any>(
  REMOTE_CONFIG_KEY_SUBSCRIPTION_ID to ""
)
