/*
 * Holds a subscription's id and description as strings, compared by value.
 */
package com.pelvidor.welcome.purchases.model

data class TimesSubscriptionInfo(val id: String, val description: String)
