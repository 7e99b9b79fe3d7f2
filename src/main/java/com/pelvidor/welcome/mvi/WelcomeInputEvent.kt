/*
 * Events the welcome screen receives: screen loaded, resumed, retry and login clicks, a purchase
 * start carrying a Started request, and a completed Google purchase.
 */
package com.pelvidor.welcome.mvi

import com.pelvidor.welcome.purchases.model.PurchaseRequest
import uk.co.quanoren.iap.google.GooglePurchase

sealed class WelcomeInputEvent {
    object ScreenLoaded : WelcomeInputEvent()
    object ScreenResumed : WelcomeInputEvent()
    object RetryClicked : WelcomeInputEvent()
    object LoginClicked: WelcomeInputEvent()
    data class StartPurchaseJourneyClicked(val purchaseRequest: PurchaseRequest.Started) : WelcomeInputEvent()
    data class SubscriptionJourneyPurchased(val data: GooglePurchase) : WelcomeInputEvent()
}
