/*
 * Splits a purchase request into two sealed phases: Started holds the SKU, user id and Activity
 * for a Google in-app purchase, and Resolved holds a GooglePurchase.
 */
package com.pelvidor.welcome.purchases.model

import android.app.Activity
import uk.co.quanoren.iap.Sku
import uk.co.quanoren.iap.UserId
import uk.co.quanoren.iap.google.GooglePurchase

sealed class PurchaseRequest {

    sealed class Started : PurchaseRequest() {

        data class GoogleInApp(
            val sku: Sku,
            val userId: UserId,
            val activity: Activity
        ) : Started()
    }

    sealed class Resolved : PurchaseRequest() {

        data class GoogleInApp(
            val googlePurchase: GooglePurchase
        ) : Resolved()
    }
}
