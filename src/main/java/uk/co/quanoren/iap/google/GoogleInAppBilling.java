/*
 * Wraps the Google Play BillingClient in RxJava streams for reading purchases and subscriptions,
 * starting purchases and acknowledging them. newInstanceForBilling builds one static BillingClient
 * and PurchaseListener on first use. Each subscription to its Observable starts a connection, and
 * an OK setup result emits a fresh instance holding a ReactiveInAppBillingService over that shared
 * client and listener, two parsers and the subscriptions repository. Instance methods chain
 * ReactiveInAppBillingService calls with steps from GoogleInAppBillingFunctions, parsing raw
 * Purchase and SkuDetails objects and collecting purchases into one GooglePurchases per request.
 * The constructor is private, so instances come only from newInstanceForBilling.
 */
package uk.co.quanoren.iap.google;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import uk.co.quanoren.iap.Sku;
import uk.co.quanoren.iap.UserId;
import uk.co.quanoren.iap.subscriptions.InAppSubscription;
import uk.co.quanoren.iap.subscriptions.InAppSubscriptionsRepository;

public final class GoogleInAppBilling {
    private ReactiveInAppBillingService service;
    private GoogleSubscriptionParser subscriptionParser;
    private GooglePurchaseParser purchaseParser;
    private InAppSubscriptionsRepository subscriptionsRepository;
    /**
     * Both static fields are set together once and shared by every instance. The client reports
     * purchase updates to inAppPurchaseListener, and each ReactiveInAppBillingService is given
     * that same listener.
     */
    private static BillingClient billingClient;
    private static PurchaseListener inAppPurchaseListener;

    private GoogleInAppBilling(ReactiveInAppBillingService service, GoogleSubscriptionParser subscriptionParser,
                               GooglePurchaseParser purchaseParser, InAppSubscriptionsRepository subscriptionsRepository) {
        this.service = service;
        this.subscriptionParser = subscriptionParser;
        this.purchaseParser = purchaseParser;
        this.subscriptionsRepository = subscriptionsRepository;
    }

    /**
     * Connects to the billing service and emits a new instance once the setup has finished successfully.
     * There's only one global static instance of the BillingClient.
     *
     * @param context       The context of the calling app.
     * @param packageName   The application package name of the calling app.
     * @param subscriptions The subscriptions for the calling app.
     * @return A reactive stream on {@link GoogleInAppBilling}.
     */
    public static Observable<GoogleInAppBilling> newInstanceForBilling(Context context, String packageName, InAppSubscriptionsRepository subscriptions) {
        // Only the first call builds the client, using that call's context; later calls reuse it
        // whatever context they pass.
        if (billingClient == null) {
            inAppPurchaseListener = new PurchaseListener();
            billingClient = BillingClient.newBuilder(context)
                                         .enablePendingPurchases()
                                         .setListener(inAppPurchaseListener)
                                         .build();
        }
        // Observable.create defers the work, so no connection starts until someone subscribes, and
        // each new subscriber calls startConnection on the shared client again.
        return Observable.create(new BindGoogleInAppBillingServiceOnSubscribe(context,
                                                                                packageName,
                                                                                subscriptions,
                                                                                billingClient,
                                                                                inAppPurchaseListener));
    }

    /**
     * Request all subscriptions for this app.
     *
     * @return A Reactive Stream on <code>InAppSubscription</code> for the purchased and purchasable skus.
     */
    public Observable<InAppSubscription> retrieveAllSubscriptions() {
        // The single GooglePurchases emission is turned into one stream of subscriptions, so
        // purchases are fetched before any sku details are requested.
        return retrieveAllPurchases().flatMap(retrieveAllSubscriptions(subscriptionsRepository));
    }

    /**
     * Request the purchases for this app | user
     *
     * @return A Reactive Stream on <code>GooglePurchases</code> that emits the parsed purchases.
     */
    public Observable<GooglePurchases> retrieveAllPurchases() {
        // toList holds back until getPurchases completes, and then one GooglePurchases is emitted.
        // With no purchases it is empty and carries a random UserId, as GooglePurchases.from
        // decides.
        return service.getPurchases().map(GoogleInAppBillingFunctions.parsePurchaseUsing(purchaseParser))
                                     .toList()
                                     .map(GoogleInAppBillingFunctions.asPurchases())
                                     .toObservable();
    }

    // Merges purchased and purchasable skus and resolves them into subscriptions
    private Function<GooglePurchases, Observable<InAppSubscription>> retrieveAllSubscriptions(final InAppSubscriptionsRepository subscriptionsRepository) {
        return new Function<GooglePurchases, Observable<InAppSubscription>>() {
            @Override
            public Observable<InAppSubscription> apply(GooglePurchases purchases) {
                // Purchased skus and the repository's purchasable skus are merged, and distinct
                // drops duplicates, so a sku that is both owned and on offer is requested once.
                // toList then makes getSubscriptions run a single time with the whole list. For
                // example, purchased {a} and purchasable {a, b} lead to one request for a and b.
                // Each SkuDetails is then parsed, paired with its purchase (or with
                // GooglePurchase.NONE when not owned), and given repository extra details if there
                // are any.
                return Observable.merge(GoogleInAppBillingFunctions.getPurchasedSkusFrom(purchases),
                                        GoogleInAppBillingFunctions.getPurchasableSkusFrom(subscriptionsRepository))
                                 .distinct()
                                 .toList()
                                 .toObservable()
                                 .flatMap(GoogleInAppBillingFunctions.retrieveSubscription(service))
                                 .map(GoogleInAppBillingFunctions.parseSubscription(subscriptionParser))
                                 .map(GoogleInAppBillingFunctions.getRelatedPurchaseFrom(purchases))
                                 .flatMap(GoogleInAppBillingFunctions.addExtraDetailsIfAnyFrom(subscriptionsRepository));
            }
        };
    }

    /**
     * Request a new purchase for given SKU.
     * Use this method to start a new purchase.
     * <p>
     * Calling this method will launch the Google UI that allows the user to pay for the given purchase.
     *
     * @param activity the current activity
     * @param sku      the Sku for which the purchase should be made
     * @param userId   an identifier for this user
     * @return A Reactive Stream on <code>GooglePurchases</code> that emits the purchases returned by the billing flow.
     */
    public Observable<GooglePurchases> requestNewPurchase(Activity activity, Sku sku, UserId userId) {
        // launchNewBillingFlow emits lists of Purchase that are flattened, parsed and gathered
        // again, so one GooglePurchases is emitted only once the flow stream completes. An empty
        // flow result yields an empty GooglePurchases.
        return service.launchNewBillingFlow(activity, sku.getSkuDetails(), userId)
                      .flatMap(GoogleInAppBillingFunctions.asPurchase())
                      .map(GoogleInAppBillingFunctions.parsePurchaseUsing(purchaseParser))
                      .toList()
                      .map(GoogleInAppBillingFunctions.asPurchases())
                      .toObservable();
    }

    public Observable<GooglePurchase> acknowledgePurchase(GooglePurchase googlePurchase) {
        // andThen emits the same purchase only after the acknowledgement Completable finishes. If
        // it fails, the error passes downstream and nothing is emitted.
        return service.acknowledgePurchase(googlePurchase).andThen(Observable.just(googlePurchase));
    }

    public Observable<GooglePurchase> extractReceiptFrom(GooglePurchase googlePurchase) {
        return service.extractReceiptFrom(googlePurchase);
    }

    /**
     * Runs on each subscription to the Observable from newInstanceForBilling. It hands its emitter
     * to a state listener, so the client's asynchronous setup callback decides what the subscriber
     * receives.
     */
    private static class BindGoogleInAppBillingServiceOnSubscribe implements ObservableOnSubscribe<GoogleInAppBilling> {
        private final Context context;
        private final String packageName;
        private final InAppSubscriptionsRepository subscriptionsRepository;
        private final BillingClient billingClient;
        private final PurchaseListener inAppPurchaseListener;

        public BindGoogleInAppBillingServiceOnSubscribe(Context context, String packageName,
                                                        InAppSubscriptionsRepository subscriptions, BillingClient billingClient,
                                                        PurchaseListener inAppPurchaseListener) {
            this.packageName = packageName;
            this.subscriptionsRepository = subscriptions;
            this.context = context;
            this.billingClient = billingClient;
            this.inAppPurchaseListener = inAppPurchaseListener;
        }

        @Override
        public void subscribe(final ObservableEmitter<GoogleInAppBilling> emitter) {
            billingClient.startConnection(new InAppBillingClientStateListener(packageName,
                                                                                subscriptionsRepository,
                                                                                emitter,
                                                                                billingClient,
                                                                                inAppPurchaseListener));
        }
    }

    /**
     * Turns the client's connection callbacks into either one emission or a plain completion on
     * the subscriber's emitter.
     */
    private static class InAppBillingClientStateListener implements BillingClientStateListener {

        private final String packageName;
        private final InAppSubscriptionsRepository subscriptionsRepository;
        private final Emitter<? super GoogleInAppBilling> emitter;
        private final BillingClient billingClient;
        private final PurchaseListener purchaseListener;

        InAppBillingClientStateListener(String packageName,
                                        InAppSubscriptionsRepository subscriptionsRepository,
                                        Emitter<? super GoogleInAppBilling> emitter,
                                        BillingClient billingClient,
                                        PurchaseListener purchaseListener) {
            this.packageName = packageName;
            this.subscriptionsRepository = subscriptionsRepository;
            this.emitter = emitter;
            this.billingClient = billingClient;
            this.purchaseListener = purchaseListener;
        }

        @Override
        public void onBillingSetupFinished(BillingResult result) {
            int responseCode = result.getResponseCode();
            // Only an OK response emits an instance. Any other code falls through to onComplete,
            // so the subscriber gets an empty completion rather than an error.
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                // Every successful setup builds a new service, new parsers and a new instance, all
                // over the same static client and listener.
                ReactiveInAppBillingService reactiveService = new ReactiveInAppBillingService(billingClient, purchaseListener);
                GoogleInAppBilling service = new GoogleInAppBilling(reactiveService,
                                                                    new GoogleSubscriptionParser(),
                                                                    new GooglePurchaseParser(),
                                                                    subscriptionsRepository);
                emitter.onNext(service);
            }
            emitter.onComplete();
        }

        @Override
        public void onBillingServiceDisconnected() {
            // A lost connection is closed and the stream completes; if setup already completed it,
            // the emitter ignores the second completion.
            billingClient.endConnection();
            emitter.onComplete();
        }
    }
}
