/*
 * Models the welcome screen's output as either a Ui state, changed through small transition
 * methods, or a Navigation event that carries a login listener or a resolved purchase request.
 */
package com.pelvidor.welcome.mvi

import android.view.View

import com.pelvidor.welcome.purchases.model.PurchaseRequest
import com.pelvidor.welcome.purchases.model.TimesSubscription

import uk.co.quanoren.acs.AddAccountListener

sealed class WelcomeViewModel {

    data class Ui(val subscription: TimesSubscription.Google? = null,
                  val error: Throwable? = null,
                  val loading: Boolean = false,
                  val consentContent: View? = null) : WelcomeViewModel() {

        /**
         * Builds a fresh Ui instead of copying, so an error also clears any subscription, the
         * loading flag and the consent view.
         */
        fun error(error: Throwable): Ui = Ui(error = error)

        fun loading(): Ui = copy(error = null, loading = true)

        fun subscription(subscription: TimesSubscription.Google): Ui {
            return copy(subscription = subscription, error = null, loading = false)
        }

        /**
         * Uses copy, so any loaded subscription stays visible beside the consent view.
         */
        fun dialog(dialogContent: View): Ui {
            return copy(error = null, loading = false, consentContent = dialogContent)
        }
    }

    sealed class Navigation : WelcomeViewModel() {
        object ToPuzzleScreen : Navigation()
        data class LaunchLogin(val accountAddedListener: AddAccountListener) : Navigation()
        data class RequestPurchase(val purchaseRequest: PurchaseRequest.Resolved) : Navigation()
    }
}
