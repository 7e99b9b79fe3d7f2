/*
 * Extends Throwable directly, so catch blocks for Exception miss it.
 */
package com.pelvidor.welcome.purchases.model

class SubscriptionException(message: String) : Throwable(message)
