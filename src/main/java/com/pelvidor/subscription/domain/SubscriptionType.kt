/*
 * Distinguishes two subscription kinds: WEB and IAP.
 */
package com.pelvidor.subscription.domain

enum class SubscriptionType {
    WEB,
    IAP
}
