package com.pelvidor.welcome.purchases.business

import io.reactivex.Single

/**
 * Provides the subscription product id for your app.
 */
interface SubscriptionReader {
    /**
     * Emits the product id once, or an error.
     */
    fun subscriptionId(): Single<String>
}
