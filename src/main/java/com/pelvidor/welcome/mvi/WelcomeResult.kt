/*
 * Results of the welcome screen fall into three groups: Ui results describing what to render, a
 * standalone Terminate, and Navigation results leading to purchasing, login or puzzles.
 */
package com.pelvidor.welcome.mvi

import android.view.View
import com.pelvidor.welcome.purchases.model.PurchaseRequest
import com.pelvidor.welcome.purchases.model.TimesSubscription
import uk.co.quanoren.acs.AddAccountListener

sealed class WelcomeResult {
    sealed class Ui : WelcomeResult() {
        object Loading : Ui()
        data class ShowConsentForm(val view: View) : Ui()
        object DismissConsentForm : Ui()
        data class ShowSubscriptions(val subscription: TimesSubscription) : Ui()
        data class ShowError(val throwable: Throwable) : Ui()
        object Canceled : Ui()
    }

    object Terminate : WelcomeResult()

    sealed class Navigation : WelcomeResult() {
        /**
         * Carries a Resolved request, whereas the actions and events carry a Started one.
         */
        data class LaunchPurchasingScreen(val purchaseRequest: PurchaseRequest.Resolved) : Navigation()
        data class LaunchLogin(val addAccountListener: AddAccountListener) : Navigation()
        object OpenPuzzles : Navigation()
    }
}
