/*
 * Creates Google billing connections for the app, binding the injected context and application
 * package name so that callers supply only a subscriptions repository.
 */
package com.pelvidor.welcome.purchases

import android.content.Context

import com.pelvidor.application.ApplicationId

import io.reactivex.Observable

import javax.inject.Inject

import uk.co.quanoren.iap.google.GoogleInAppBilling
import uk.co.quanoren.iap.subscriptions.InAppSubscriptionsRepository

class InAppBillingFactory @Inject constructor(private val context: Context,
                                              private @ApplicationId val packageName: String) {
    /**
     * Passes the stored context and package name, with the given repository, to
     * GoogleInAppBilling.newInstanceForBilling and returns its Observable unchanged.
     */
    fun createInAppBillingObservable(subscriptionsRepository: InAppSubscriptionsRepository): Observable<GoogleInAppBilling> =
            GoogleInAppBilling.newInstanceForBilling(context, packageName, subscriptionsRepository)
}
