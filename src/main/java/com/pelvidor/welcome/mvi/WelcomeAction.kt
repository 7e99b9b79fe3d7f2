/*
 * Actions for the welcome screen: check privacy consent before access, start a purchase, validate
 * a Google purchase receipt, or log in.
 */
package com.pelvidor.welcome.mvi

import com.pelvidor.welcome.purchases.model.PurchaseRequest
import uk.co.quanoren.iap.google.GooglePurchase

sealed class WelcomeAction {
    object CheckPrivacyConsentThenAccess : WelcomeAction()
    data class StartPurchaseJourney(val purchaseRequest: PurchaseRequest.Started) : WelcomeAction()
    data class ValidateReceipt(val data: GooglePurchase) : WelcomeAction()
    object Login : WelcomeAction()
}
