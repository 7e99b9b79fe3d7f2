/*
 * Holds the environment, package name, JSON parser and network client needed to build a remote
 * subscriptions repository. Its result has the type that InAppBillingFactory takes to create
 * billing.
 */
package com.pelvidor.welcome.purchases

import io.reactivex.Observable

import uk.co.quanoren.acs.network.AcsClient
import uk.co.quanoren.iap.subscriptions.InAppSubscriptionsRepository
import uk.co.quanoren.iap.subscriptions.RemoteInAppSubscriptionsRepository
import uk.co.quanoren.parser.JsonParser

class InAppSubscriptionsRepositoryCreator(private val iapEnvironment: String,
                                          private val packageName: String,
                                          private val jsonParser: JsonParser,
                                          private val acsClient: AcsClient) {

    /**
     * The repository is available only through the Observable, so callers chain on it rather than
     * getting it directly.
     */
    fun createInAppSubscriptionsRepository(): Observable<InAppSubscriptionsRepository> = RemoteInAppSubscriptionsRepository.newInstance(iapEnvironment, packageName, jsonParser, acsClient)
}
