/*
 * Contract for reading which SKUs can be bought and the marketing texts for each one.
 */
package uk.co.quanoren.iap.subscriptions;

import io.reactivex.Observable;

import uk.co.quanoren.iap.Sku;

public interface InAppSubscriptionsRepository {

    Observable<Sku> getPurchasableSkus();

    Observable<InAppSubscriptionExtraDetails> getExtraDetailsFor(Sku sku);
}
