/*
 * Holds static factories for the RxJava Function steps that GoogleInAppBilling chains: flattening
 * and parsing Purchase lists, collecting them into GooglePurchases, gathering skus, fetching and
 * parsing SkuDetails, joining each subscription to its purchase, and adding repository extra
 * details. Each factory captures its parser, service, repository or purchases in an anonymous
 * Function, so that captured object is shared by every item passing through.
 */
package uk.co.quanoren.iap.google;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

import uk.co.quanoren.iap.Sku;
import uk.co.quanoren.iap.subscriptions.GoogleInAppSubscription;
import uk.co.quanoren.iap.subscriptions.InAppSubscription;
import uk.co.quanoren.iap.subscriptions.InAppSubscriptionExtraDetails;
import uk.co.quanoren.iap.subscriptions.InAppSubscriptionsRepository;

public class GoogleInAppBillingFunctions {

    private GoogleInAppBillingFunctions() {
        // can not be instantiated by outside classes
    }

    // Emit each purchase of a list separately
    static Function<List<Purchase>, Observable<Purchase>> asPurchase() {
        return new Function<List<Purchase>, Observable<Purchase>>() {
            @Override
            public Observable<Purchase> apply(List<Purchase> purchases) throws Exception {
                // An empty list yields an empty Observable, so nothing downstream sees a purchase.
                return Observable.fromIterable(purchases);
            }
        };
    }

    // Parse a billing library purchase into a GooglePurchase
    static Function<Purchase, GooglePurchase> parsePurchaseUsing(final GooglePurchaseParser purchaseParser) {
        return new Function<Purchase, GooglePurchase>() {
            @Override
            public GooglePurchase apply(Purchase purchase) {
                return purchaseParser.parse(purchase);
            }
        };
    }

    // Convert a collection to a Purchases object
    static Function<List<GooglePurchase>, GooglePurchases> asPurchases() {
        return new Function<List<GooglePurchase>, GooglePurchases>() {
            @Override
            public GooglePurchases apply(List<GooglePurchase> purchases) {
                // GooglePurchases.from keys purchases by Sku, so of two purchases with one Sku
                // only the later is kept; it also picks the user id.
                return GooglePurchases.from(purchases);
            }
        };
    }

    // Emit the skus of the purchases
    static Observable<Sku> getPurchasedSkusFrom(GooglePurchases purchases) {
        // The skus come from the key set of the purchase map, so each appears once.
        return Observable.fromIterable(purchases.getSkus());
    }

    // Emit the skus the repository offers for purchase
    static Observable<Sku> getPurchasableSkusFrom(InAppSubscriptionsRepository repository) {
        return repository.getPurchasableSkus();
    }

    // Retrieve a set of subscriptions
    static Function<List<Sku>, Observable<SkuDetails>> retrieveSubscription(final ReactiveInAppBillingService inAppBillingService) {
        return new Function<List<Sku>, Observable<SkuDetails>>() {
            @Override
            public Observable<SkuDetails> apply(List<Sku> skus) {
                // The whole sku list goes to the service in one call, and every SkuDetails it
                // emits continues down the stream.
                return inAppBillingService.getSubscriptions(skus);
            }
        };
    }

    // Parse the sku details of a subscription
    static Function<SkuDetails, GoogleSubscription> parseSubscription(final GoogleSubscriptionParser subscriptionParser) {
        return new Function<SkuDetails, GoogleSubscription>() {
            @Override
            public GoogleSubscription apply(SkuDetails details) {
                return subscriptionParser.parse(details);
            }
        };
    }

    // Update purchased Subscription with purchase details
    static Function<GoogleSubscription, InAppSubscription> getRelatedPurchaseFrom(final GooglePurchases purchases) {
        return new Function<GoogleSubscription, InAppSubscription>() {
            @Override
            public InAppSubscription apply(GoogleSubscription subscription) {
                // An unowned sku gets GooglePurchase.NONE from purchases.get. Every subscription
                // shares the user id of the purchases, which is random when no purchase carried an
                // account id or payload.
                return GoogleInAppSubscription.from(purchases.getUserId(), subscription, purchases.get(subscription.getSku()));
            }
        };
    }

    // apply subscriptions repository details if any
    static Function<InAppSubscription, Observable<InAppSubscription>> addExtraDetailsIfAnyFrom(final InAppSubscriptionsRepository subscriptionsRepository) {
        return new Function<InAppSubscription, Observable<InAppSubscription>>() {
            @Override
            public Observable<InAppSubscription> apply(final InAppSubscription subscription) {
                // take(1) uses only the first details the repository emits. If its stream
                // completes empty, defaultIfEmpty passes the subscription on unchanged, so a
                // subscription without details still reaches the subscriber.
                return subscriptionsRepository
                        .getExtraDetailsFor(subscription.getSku())
                        .take(1)
                        .map(addExtraDetailsTo(subscription))
                        .defaultIfEmpty(subscription);
            }
        };
    }

    // Update subscription with repository details
    private static Function<InAppSubscriptionExtraDetails, InAppSubscription> addExtraDetailsTo(final InAppSubscription inAppSubscription) {
        return new Function<InAppSubscriptionExtraDetails, InAppSubscription>() {
            @Override
            public InAppSubscription apply(InAppSubscriptionExtraDetails details) {
                // Whatever addDetails returns replaces the subscription downstream.
                return inAppSubscription.addDetails(details);
            }
        };
    }

}
