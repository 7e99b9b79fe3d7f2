/*
 * Supplies the subscription product id from remote configuration through one shared instance, and
 * moves the lookup onto the injected I/O scheduler.
 */
package com.pelvidor.welcome.purchases.data

import com.pelvidor.common.rx.IoScheduler
import com.pelvidor.remoteconfig.REMOTE_CONFIG_KEY_SUBSCRIPTION_ID
import com.pelvidor.remoteconfig.RemoteConfigReader
import com.pelvidor.welcome.purchases.business.SubscriptionReader

import io.reactivex.Scheduler
import io.reactivex.Single

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RemoteConfigSubscriptionReader @Inject constructor(private val remoteConfigReader: RemoteConfigReader,
                                                         @IoScheduler private val ioScheduler: Scheduler) : SubscriptionReader {

    override fun subscriptionId(): Single<String> {
        // subscribeOn makes the remote config read start on the I/O scheduler whatever thread
        // subscribes. Callers that need results on the main thread must add observeOn themselves.
        return remoteConfigReader.getString(REMOTE_CONFIG_KEY_SUBSCRIPTION_ID)
                .subscribeOn(ioScheduler)
    }
}
