/*
 * Runs the welcome screen as an Rx model-view-intent loop. Input events from an attached UI become
 * actions, and actions become results by calling the consent, billing, receipt-validation and
 * account services. Results then become view models rendered on the main thread. The result stream
 * is split into accumulated UI state and one-shot navigation. Because compose applies each
 * transformer once, while the class is being built, the shared parts of the chain are created a
 * single time and survive detach and attach. A user with an account goes straight to puzzles.
 * Otherwise an existing purchase is validated, or the configured subscription is offered.
 */
package com.pelvidor.welcome.mvi

import android.app.Activity

import com.pelvidor.analytics.domain.AnalyticsEvent
import com.pelvidor.analytics.domain.AnalyticsScreen
import com.pelvidor.analytics.domain.AnalyticsTracker
import com.pelvidor.branch.LinkAttributionAnalytics
import com.pelvidor.branch.LinkAttributionEvent
import com.pelvidor.common.rx.IoScheduler
import com.pelvidor.common.rx.MainThreadScheduler
import com.pelvidor.login.AccountAddedListener
import com.pelvidor.login.AccountCreationResult
import com.pelvidor.login.AcsAccountCreator
import com.pelvidor.sourcepoint.domain.SourcepointReader
import com.pelvidor.sourcepoint.domain.SourcepointResult
import com.pelvidor.welcome.model.SubscriptionException
import com.pelvidor.welcome.purchases.InAppBillingFactory
import com.pelvidor.welcome.purchases.business.SubscriptionReader
import com.pelvidor.welcome.purchases.model.PurchaseRequest
import com.pelvidor.welcome.purchases.model.TimesSubscription

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Singles
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import javax.inject.Inject
import javax.inject.Provider

import timber.log.Timber

import uk.co.quanoren.acs.AcsAccountManager
import uk.co.quanoren.iap.Sku
import uk.co.quanoren.iap.UserId
import uk.co.quanoren.iap.google.GooglePurchase
import uk.co.quanoren.iap.receipts.ReceiptsValidator
import uk.co.quanoren.iap.subscriptions.GoogleInAppSubscription
import uk.co.quanoren.iap.subscriptions.InAppSubscriptionsRepository
import uk.co.quanoren.iap.subscriptions.NoSubscriptionsException

/**
 * Presenter whose whole pipeline is assembled in the constructor. Nothing runs until attach
 * subscribes to it.
 */
class WelcomeScreen @Inject constructor(
    @MainThreadScheduler private val uiScheduler: Scheduler,
    @IoScheduler private val ioScheduler: Scheduler,
    private val inAppBillingFactory: InAppBillingFactory,
    private val receiptsValidator: ReceiptsValidator,
    private val acsAccountCreator: AcsAccountCreator,
    private val accountAddedListenerProvider: Provider<AccountAddedListener>,
    private val subscriptionInfoReader: SubscriptionReader,
    private val acsAccountManager: AcsAccountManager,
    private val inAppSubscriptionsRepositoryObservableCreator: Provider<Observable<InAppSubscriptionsRepository>>,
    private val sourcepointReader: SourcepointReader,
    private val analyticsTracker: AnalyticsTracker,
    private val linkAttributionAnalytics: LinkAttributionAnalytics
) {

    /**
     * Holds the two subscriptions made by attach. detach uses clear rather than dispose, so the
     * same container accepts subscriptions from a later attach.
     */
    private val disposables = CompositeDisposable()
    /**
     * Bridge from the UI's event stream into the pipeline. As a PublishSubject it drops events
     * that arrive while nothing is subscribed.
     */
    private val inputEvents: Subject<WelcomeInputEvent> = PublishSubject.create()
    /**
     * A Terminate pushed here is merged into the results, and takeUntil then completes the shared
     * result stream.
     */
    private val terminalEvents: Subject<WelcomeResult.Terminate> = PublishSubject.create()

    /**
     * publish shares one upstream subscription among the five branches. Only the first
     * ScreenResumed starts the consent check, and only if no purchase has completed before it, so
     * later resumes do not repeat it. RetryClicked repeats the check. The link-attribution
     * Completable is awaited by blocking on the thread that delivered the purchase event, and this
     * happens before the receipt is validated.
     */
    private val outputEvents: Observable<WelcomeViewModel> = inputEvents.publish { events ->
        Observable.mergeArray(
            events.takeUntil { it is WelcomeInputEvent.SubscriptionJourneyPurchased }
                .ofType(WelcomeInputEvent.ScreenResumed::class.java)
                .take(1)
                .map { WelcomeAction.CheckPrivacyConsentThenAccess },

            events.ofType(WelcomeInputEvent.RetryClicked::class.java)
                .map { WelcomeAction.CheckPrivacyConsentThenAccess },

            events.ofType(WelcomeInputEvent.StartPurchaseJourneyClicked::class.java)
                .doOnNext { analyticsTracker.trackEvent(AnalyticsEvent.SubscribeButtonClicked) }
                .map { WelcomeAction.StartPurchaseJourney(it.purchaseRequest) },

            events.ofType(WelcomeInputEvent.SubscriptionJourneyPurchased::class.java)
                .doOnNext { linkAttributionAnalytics.track(LinkAttributionEvent.Subscribe).blockingAwait() }
                .map { WelcomeAction.ValidateReceipt(it.data) },

            events.ofType(WelcomeInputEvent.LoginClicked::class.java)
                .doOnNext { analyticsTracker.trackEvent(AnalyticsEvent.WelcomeLoginButtonClicked) }
                .map { WelcomeAction.Login }
        )
    }.compose(actionsToResults())
        .compose(resultsToNewViewModel(terminalEvents))

    /**
     * outputEvents is subscribed before the UI's events are forwarded, so the subject already has
     * a subscriber when the first input arrives. On a re-attach the replayed last UI state is
     * rendered immediately.
     */
    fun attach(ui: UserInterface) {
        disposables.addAll(
            outputEvents.observeOn(uiScheduler).subscribe { ui.render(it) },
            ui.inputEvents().subscribe { inputEvents.onNext(it) }
        )
    }

    /**
     * Only the UI subscriptions end here. The shared result stream stays connected, so work in
     * flight continues and its UI state is kept by replay. Navigation emitted while detached
     * reaches no subscriber and is not delivered.
     */
    fun detach() {
        disposables.clear()
    }

    /**
     * Completes the result stream. takeUntil passes the Terminate item on before completing.
     */
    fun terminate() {
        terminalEvents.onNext(WelcomeResult.Terminate)
    }

    /**
     * autoConnect(2) waits until both the uiState and navigation branches have subscribed before
     * connecting, so neither branch misses an early result. It never disconnects when those
     * subscribers leave.
     */
    private fun resultsToNewViewModel(
        terminalEvents: Subject<WelcomeResult.Terminate>
    ): ObservableTransformer<WelcomeResult, WelcomeViewModel> = ObservableTransformer { results ->

        val sharedResults = results
            .mergeWith(terminalEvents)
            .takeUntil { it is WelcomeResult.Terminate }
            .publish()
            .autoConnect(2)

        // replay(1) keeps the latest folded state, so a UI that attaches again gets the current
        // screen at once rather than starting from an empty state.
        val uiState = sharedResults
            .ofType(WelcomeResult.Ui::class.java)
            .compose(resultsToNewUiState())
            .replay(1)
            .autoConnect()

        val navigation: Observable<WelcomeViewModel> = sharedResults
            .ofType(WelcomeResult.Navigation::class.java)
            .compose(resultsToNavigation())

        Observable.mergeArray(
            uiState,
            navigation
        )
    }

    /**
     * flatMap runs actions concurrently, so results of overlapping actions may interleave. Most
     * branches turn their own errors into ShowError. The outer onErrorReturn catches whatever
     * escapes them.
     */
    private fun actionsToResults(): ObservableTransformer<WelcomeAction, WelcomeResult> =
        ObservableTransformer { actions ->
            actions.flatMap { action ->
                when (action) {
                    is WelcomeAction.CheckPrivacyConsentThenAccess -> {
                        checkPrivacyConsentThenAccess()
                    }
                    is WelcomeAction.StartPurchaseJourney -> {
                        when (val it = action.purchaseRequest) {
                            is PurchaseRequest.Started.GoogleInApp -> {
                                startGooglePurchaseJourney(it.sku, it.userId, it.activity)
                            }
                        }
                    }
                    is WelcomeAction.ValidateReceipt -> {
                        acknowledgeAndValidateGooglePurchase(action.data)
                    }
                    is WelcomeAction.Login -> {
                        // Each login click creates a new listener. The listener is handed to the
                        // UI through LaunchLogin, and the account-creation results it emits are
                        // mapped to results in the same stream.
                        val listener = accountAddedListenerProvider.get()
                        Observable.merge(
                            listener.compose(accountCreationResults()),
                            Observable.just(WelcomeResult.Navigation.LaunchLogin(listener))
                        )
                    }
                }
            }.doOnError { Timber.w(it, "Error mapping action to result") }
                .onErrorReturn { WelcomeResult.Ui.ShowError(it) }
        }

    /**
     * A purchased subscription's receipt is validated first. Only when none is purchased does
     * switchIfEmpty fall back to listing subscriptions for sale. Every failure becomes ShowError,
     * and Loading is emitted first, directly on subscription.
     */
    private fun checkPurchases(): Observable<WelcomeResult> {

        val googlePurchases: Observable<WelcomeResult> = getFirstPurchaseReceipt()
            .compose(validateGoogleReceipt())

        // Each call to getGoogleSubscriptions builds its own cached chain, so this list and
        // googlePurchases query billing separately.
        val getGoogleSubscriptions = getGoogleSubscriptions()
            .filter { it.sku != Sku.NONE }
            .toList()

        // Zips the sellable subscriptions with the configured subscription id. An empty list
        // raises NoSubscriptionsException. Otherwise the subscription whose productId matches the
        // id is shown. For example, with products "a" and "b" and the id "b", "b" is shown, while
        // the id "c" raises SubscriptionException. Both exceptions end as ShowError.
        val subscriptionsUi = Singles.zip(
            getGoogleSubscriptions,
            subscriptionInfoReader.subscriptionId()
        ).map { (subscriptions, subscriptionId) ->

            if (subscriptions.isEmpty()) {
                throw NoSubscriptionsException()
            } else {

                val firstSubscriptionProductId = subscriptions.first().sku.productId
                val firstSubscriptionGooglePrice = subscriptions.first().googlePrice
                Timber.e("purchase = $firstSubscriptionProductId = $firstSubscriptionGooglePrice = ${subscriptions.first().longMessage}")
                val timesSubscription = subscriptions.firstOrNull { it.sku.productId == subscriptionId } ?: throw SubscriptionException("Subscription $subscriptionId doesn't exist in Google Play")

                WelcomeResult.Ui.ShowSubscriptions(TimesSubscription.Google(timesSubscription))
            }
        }.toObservable()

        // The welcome view is tracked only when subscriptions are actually shown, not when a
        // purchase leads to account creation.
        return googlePurchases.switchIfEmpty(subscriptionsUi)
            .doOnNext {
                if (it is WelcomeResult.Ui.ShowSubscriptions) {
                    analyticsTracker.trackView(AnalyticsScreen.Welcome)
                }
            }
            .doOnError { Timber.w(it, "Can't check current purchases") }
            .onErrorReturn {  WelcomeResult.Ui.ShowError(it) }
            .observeOn(uiScheduler)
            .startWith(WelcomeResult.Ui.Loading)
    }

    /**
     * Empty when no subscription is purchased, which is what triggers switchIfEmpty in
     * checkPurchases. take(1) limits validation to the first purchased receipt.
     */
    private fun getFirstPurchaseReceipt(): Observable<GooglePurchase> {
        return getGoogleSubscriptions()
            .filter { it.isPurchased }
            .take(1)
            .map { it.receipt }
    }

    /**
     * Builds a billing client from the repository on the io scheduler and lists all its
     * subscriptions. cache lets later subscribers of this returned chain reuse the list, and
     * ofType keeps only Google subscriptions.
     */
    private fun getGoogleSubscriptions(): Observable<GoogleInAppSubscription> {
        return inAppSubscriptionsRepositoryObservableCreator.get()
            .subscribeOn(ioScheduler)
            .flatMap {  inAppRepo ->
                inAppBillingFactory.createInAppBillingObservable(inAppRepo)
            }
            .flatMap { it.retrieveAllSubscriptions() }
            .cache()
            .ofType(GoogleInAppSubscription::class.java)
    }

    /**
     * Acknowledges the purchase, then validates it and creates the account. Errors from the
     * repository, billing or acknowledgement are not caught here and reach the handler in
     * actionsToResults.
     */
    private fun acknowledgeAndValidateGooglePurchase(data: GooglePurchase): Observable<WelcomeResult> {
        return inAppSubscriptionsRepositoryObservableCreator.get()
            .subscribeOn(ioScheduler)
            .flatMap {  inAppRepo ->
                inAppBillingFactory.createInAppBillingObservable(inAppRepo)
            }
            .flatMap { googleInAppBilling -> googleInAppBilling.acknowledgePurchase(data) }
            .compose(validateGoogleReceipt())
    }

    /**
     * Maps each consent state to a UI result. Only Granted moves on to the access check.
     * onErrorResumeNext takes checkAccess() as an argument, so hasAccount is evaluated when this
     * method is called, not when an error occurs.
     */
    private fun checkPrivacyConsentThenAccess(): Observable<WelcomeResult> {

        return sourcepointReader.checkConsent()
            .flatMap {
                Timber.d("Sourcepoint result: %s", it.javaClass)
                when (it) {
                    SourcepointResult.Loading -> {
                        Observable.just(WelcomeResult.Ui.Loading)
                    }
                    is SourcepointResult.Ui.Ready -> {
                        Observable.just(WelcomeResult.Ui.ShowConsentForm(it.view))
                    }
                    is SourcepointResult.Ui.Closed -> {
                        Observable.just(WelcomeResult.Ui.DismissConsentForm)
                    }
                    is SourcepointResult.Granted -> {
                        checkAccess()
                    }
                }
            }
            .doOnError { Timber.w(it, "Sourcepoint error") }
            .onErrorResumeNext(checkAccess())
    }

    /**
     * Reads the account state at call time. An existing account skips all purchase checks.
     */
    private fun checkAccess(): Observable<out WelcomeResult> {
        return if (acsAccountManager.hasAccount()) {
            Observable.just(WelcomeResult.Navigation.OpenPuzzles)
        } else {
            checkPurchases()
        }
    }

    /**
     * Folds UI results into one view state, starting from a default Ui. Canceled only clears
     * loading. DismissConsentForm removes the form but keeps loading on, because the access check
     * follows.
     */
    private fun resultsToNewUiState(): ObservableTransformer<WelcomeResult.Ui, WelcomeViewModel.Ui> =
        ObservableTransformer { results ->
            results.scan(WelcomeViewModel.Ui()) { previous, current ->
                when (current) {
                    is WelcomeResult.Ui.Loading -> previous.loading()
                    is WelcomeResult.Ui.ShowError -> previous.error(current.throwable)
                    is WelcomeResult.Ui.Canceled -> previous.copy(loading = false)
                    is WelcomeResult.Ui.ShowConsentForm -> previous.dialog(current.view)
                    is WelcomeResult.Ui.DismissConsentForm -> previous.copy(loading = true, consentContent = null)
                    is WelcomeResult.Ui.ShowSubscriptions -> {
                        when (val it = current.subscription) {
                            is TimesSubscription.Google -> previous.subscription(it)
                        }
                    }
                }
            }.skip(1) // skip initial value passed into scan()
        }

    /**
     * Maps each navigation result to exactly one view-model navigation, carrying the purchase
     * request or login listener along.
     */
    private fun resultsToNavigation(): ObservableTransformer<WelcomeResult.Navigation, WelcomeViewModel.Navigation> =
        ObservableTransformer { results ->
            results.map {
                when (it) {
                    is WelcomeResult.Navigation.LaunchPurchasingScreen -> {
                        WelcomeViewModel.Navigation.RequestPurchase(it.purchaseRequest)
                    }
                    is WelcomeResult.Navigation.OpenPuzzles -> {
                        WelcomeViewModel.Navigation.ToPuzzleScreen
                    }
                    is WelcomeResult.Navigation.LaunchLogin -> {
                        WelcomeViewModel.Navigation.LaunchLogin(it.addAccountListener)
                    }
                }
            }
        }

    /**
     * Each purchase is validated on the io scheduler and then turned into an account. Errors are
     * converted to ShowError inside each purchase's own stream, so one failure does not end the
     * outer stream. Loading is emitted before validation starts, and everything is delivered on
     * the UI scheduler.
     */
    private fun validateGoogleReceipt(): ObservableTransformer<GooglePurchase, WelcomeResult> =
        ObservableTransformer { observable ->
            observable.flatMap { googlePurchase ->
                receiptsValidator.validate(googlePurchase)
                    .subscribeOn(ioScheduler)
                    .flatMap {
                        acsAccountCreator.createAccount(it)
                            .compose(accountCreationResults())
                    }
                    .doOnError { Timber.w(it, "Error validating Google receipt") }
                    .onErrorReturn {  WelcomeResult.Ui.ShowError(it) }
                    .startWith(WelcomeResult.Ui.Loading)
            }.observeOn(uiScheduler)
        }

    /**
     * One-to-one mapping: success opens puzzles, and every other state becomes a UI result.
     */
    private fun accountCreationResults(): ObservableTransformer<AccountCreationResult, WelcomeResult> =
        ObservableTransformer { accountCreations ->
            accountCreations.map {
                when (it) {
                    is AccountCreationResult.Success -> WelcomeResult.Navigation.OpenPuzzles
                    is AccountCreationResult.Loading -> WelcomeResult.Ui.Loading
                    is AccountCreationResult.Canceled -> WelcomeResult.Ui.Canceled
                    is AccountCreationResult.Error -> WelcomeResult.Ui.ShowError(it.error)
                }
            }
        }

    /**
     * Asks billing for a new purchase and resolves the requested sku from the returned details.
     * The UI receives those details as a navigation so it can launch the purchase flow. Failures
     * become ShowError.
     */
    private fun startGooglePurchaseJourney(
        sku: Sku,
        userId: UserId,
        activity: Activity
    ): Observable<WelcomeResult> {
        return inAppSubscriptionsRepositoryObservableCreator.get()
            .subscribeOn(ioScheduler)
            .flatMap {  inAppRepo ->
                inAppBillingFactory.createInAppBillingObservable(inAppRepo)
            }
            .flatMap { it.requestNewPurchase(activity, sku, userId) }
            .map<WelcomeResult> {
                val googleSkuDetails = it[sku]
                WelcomeResult.Navigation.LaunchPurchasingScreen(PurchaseRequest.Resolved.GoogleInApp(googleSkuDetails))
            }
            .doOnError { Timber.w(it, "Error starting Purchase journey") }
            .onErrorReturn { WelcomeResult.Ui.ShowError(it) }
    }

    /**
     * inputEvents is subscribed on each attach, and render is called on the main-thread scheduler.
     */
    interface UserInterface {
        fun inputEvents(): Observable<WelcomeInputEvent>
        fun render(viewModel: WelcomeViewModel)
    }
}
