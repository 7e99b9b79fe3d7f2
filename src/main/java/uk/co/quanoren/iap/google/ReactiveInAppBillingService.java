/*
 * Wraps BillingClient operations for subscriptions as RxJava streams that do nothing until
 * subscribed. getPurchases runs the synchronous purchase query and flattens the result into single
 * purchases. getSubscriptions splits the requested SKUs into batches and runs an asynchronous
 * details query for each batch. launchNewBillingFlow registers its emitter with the shared
 * PurchaseListener, so the flow's outcome arrives through that listener's callback.
 * acknowledgePurchase and extractReceiptFrom handle the steps after a purchase.
 */
package uk.co.quanoren.iap.google;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import uk.co.quanoren.iap.Sku;
import uk.co.quanoren.iap.UserId;
import uk.co.quanoren.iap.google.exceptions.GoogleInAppBillingFailureException;

final class ReactiveInAppBillingService {

    /**
     * Batch size for details queries: 45 SKUs are buffered as 20, 20 and 5, which makes three
     * queries.
     */
    private static final int MAX_ALLOWED_SKUS_PER_REQUEST = 20;

    private final BillingClient billingClient;
    private final PurchaseListener purchaseListener;
    private static final String TAG = ReactiveInAppBillingService.class.getSimpleName();

    ReactiveInAppBillingService(BillingClient billingClient, PurchaseListener purchaseListener) {
        this.billingClient = billingClient;
        this.purchaseListener = purchaseListener;
    }

    /**
     * Generic helper that turns one emitted list into one emission per element; retrievePurchases
     * uses it to flatten the purchase list.
     */
    private static <T> Function<List<T>, Observable<T>> fromList() {
        return new Function<List<T>, Observable<T>>() {
            @Override
            public Observable<T> apply(List<T> items) {
                return Observable.fromIterable(items);
            }
        };
    }

    private static int getResponseCodeFrom(GooglePurchase googlePurchase) {
        // A null purchase maps to the UNKNOWN code; otherwise the purchase state is used as the
        // code that InAppBillingResponse looks up.
        if (googlePurchase == null) return InAppBillingResponse.UNKNOWN.getCode();
        return googlePurchase.getPurchaseState();

    }

    private static GoogleInAppBillingFailureException newFailure(GooglePurchase googlePurchase) {
        int code = getResponseCodeFrom(googlePurchase);
        String reason = InAppBillingResponse.from(code).getReason();
        return new GoogleInAppBillingFailureException(code, reason);
    }

    /**
     * Product ids are collected in the input order, and the request is limited to the SUBS type.
     */
    private static SkuDetailsParams skuDetailsParams(List<Sku> skus) {
        List<String> skuList = new ArrayList<>();

        for (Sku sku : skus) {
            skuList.add(sku.getProductId());
        }

        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        return skuDetailsParamsBuilder.build();
    }

    Observable<Purchase> getPurchases() {
        return retrievePurchases();
    }

    private Observable<Purchase> retrievePurchases() {
        return Observable
                .fromCallable(new Callable<List<Purchase>>() {
                    @Override
                    public List<Purchase> call() throws Exception {
                        // This query is synchronous and runs on whatever thread subscribes.
                        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);

                        // fromCallable passes this thrown exception to onError, so a non-OK query
                        // ends the stream with the billing response code.
                        if (purchasesResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            throw new GoogleInAppBillingFailureException(purchasesResult.getResponseCode(), "Query purchase failed");
                        }

                        return purchasesResult.getPurchasesList();
                    }
                })
                .flatMap(ReactiveInAppBillingService.<Purchase>fromList());
    }

    /**
     * True only when the feature check for subscriptions returns OK.
     */
    private Boolean areSubscriptionsSupported() {
        final int responseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode();
        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    Observable<SkuDetails> getSubscriptions(List<Sku> skus) {
        // An empty list produces no buffers and so no queries. flatMap merges the batch results,
        // so details from different batches may interleave.
        return Observable
                .fromIterable(skus)
                .buffer(MAX_ALLOWED_SKUS_PER_REQUEST)
                .flatMap(new Function<List<Sku>, Observable<SkuDetails>>() {
                    @Override
                    public Observable<SkuDetails> apply(List<Sku> skus) {
                        return getSkuDetails(skus);
                    }
                });
    }

    private Observable<SkuDetails> getSkuDetails(final List<Sku> skus) {
        return Observable
                .create(new ObservableOnSubscribe<SkuDetails>() {
                    @Override
                    public void subscribe(final ObservableEmitter<SkuDetails> emitter) throws Exception {
                        // Params are built inside subscribe, so every subscription issues a new
                        // query.
                        SkuDetailsParams skuDetailsParams = skuDetailsParams(skus);
                        billingClient.querySkuDetailsAsync(
                                skuDetailsParams,
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                        // Callbacks that arrive after the subscriber has disposed
                                        // are dropped.
                                        if (!emitter.isDisposed()) {
                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                for (SkuDetails skuDetails : skuDetailsList) {
                                                    emitter.onNext(skuDetails);
                                                }
                                                emitter.onComplete();
                                            } else {
                                                emitter.onError(new Exception());
                                            }
                                        }
                                    }
                                });
                    }
                });
    }

    Observable<List<Purchase>> launchNewBillingFlow(final Activity activity, final SkuDetails skuDetails, final UserId userId) {
        return Observable.create(new ObservableOnSubscribe<List<Purchase>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Purchase>> emitter) throws Exception {
                // The emitter has to be registered before the flow starts so that PurchaseListener
                // can deliver the result; items come from that callback, not from
                // launchBillingFlow.
                purchaseListener.setPurchaseListener(emitter);

                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .setObfuscatedAccountId(userId.toString())
                        .build();

                billingClient.launchBillingFlow(activity, flowParams);
            }
        });
    }

    Completable acknowledgePurchase(final GooglePurchase googlePurchase) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                // Only purchases that are PURCHASED and not yet acknowledged are sent; anything
                // else, including a repeat call, completes at once.
                if(googlePurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !googlePurchase.isAcknowledged()){
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(googlePurchase.getToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            // Completes on every acknowledgement response without checking its
                            // response code.
                            emitter.onComplete();
                        }
                    });
                }else {
                    emitter.onComplete();
                }
            }
        });
    }

    Observable<GooglePurchase> extractReceiptFrom(final GooglePurchase googlePurchase) {
        // On success the same purchase is emitted once. The failure exception is built when this
        // method is called, not when the stream is subscribed.
        return googlePurchase.isPurchaseSuccess() ?
                Observable.fromCallable(new Callable<GooglePurchase>() {
                    @Override
                    public GooglePurchase call() throws Exception {
                        return googlePurchase;
                    }
                }) :
                Observable.<GooglePurchase>error(newFailure(googlePurchase));
    }
}
