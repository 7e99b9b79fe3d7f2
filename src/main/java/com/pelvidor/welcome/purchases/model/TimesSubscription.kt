/*
 * Sealed wrapper over a subscription per store; Google is the only subtype.
 */
package com.pelvidor.welcome.purchases.model

import uk.co.quanoren.iap.subscriptions.GoogleInAppSubscription

sealed class TimesSubscription {
    data class Google(val subscription: GoogleInAppSubscription) : TimesSubscription()
}
