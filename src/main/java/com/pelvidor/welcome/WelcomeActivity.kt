/*
 * Runs the welcome screen, which offers sign-in, consent and a subscription purchase. After
 * injection, the WelcomeScreen held by a retained WelcomeStateHolder gets this activity through
 * attach(). Through that interface it reads user and lifecycle events from inputEvents() and hands
 * back WelcomeViewModel values to render(). A Ui value picks which child of statePanel is shown,
 * and a Navigation value opens the puzzle screen, handles a purchase result or launches login.
 * Lifecycle callbacks, Branch consent and a successful purchase each call linkSessionInitializer.
 * Its subscriptions, and those of the consent reads, sit in two CompositeDisposables that onStop
 * clears.
 */
package com.pelvidor.welcome

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.jakewharton.rxbinding3.view.clicks
import com.pelvidor.R
import com.pelvidor.branch.DeepLinkEntryPoint
import com.pelvidor.branch.DeepLinkEntryPoint.ActivityOnCreate
import com.pelvidor.branch.DeepLinkEntryPoint.ActivityOnNewIntent
import com.pelvidor.branch.DeepLinkEntryPoint.ActivityOnStart
import com.pelvidor.branch.DeepLinkEntryPoint.OnActivityResult
import com.pelvidor.branch.DeepLinkEntryPoint.OnConsentGranted
import com.pelvidor.branch.LinkAttributionSessionInitializer
import com.pelvidor.branch.toJavaUri
import com.pelvidor.common.environment.EnvironmentReader
import com.pelvidor.common.ui.displayedChildView
import com.pelvidor.puzzle.PuzzleActivity
import com.pelvidor.sourcepoint.consent.ConsentCacheReader
import com.pelvidor.sourcepoint.model.Vendor
import com.pelvidor.welcome.mvi.WelcomeInputEvent
import com.pelvidor.welcome.mvi.WelcomeInputEvent.LoginClicked
import com.pelvidor.welcome.mvi.WelcomeInputEvent.RetryClicked
import com.pelvidor.welcome.mvi.WelcomeInputEvent.ScreenLoaded
import com.pelvidor.welcome.mvi.WelcomeInputEvent.StartPurchaseJourneyClicked
import com.pelvidor.welcome.mvi.WelcomeInputEvent.SubscriptionJourneyPurchased
import com.pelvidor.welcome.mvi.WelcomeScreen
import com.pelvidor.welcome.mvi.WelcomeViewModel
import com.pelvidor.welcome.purchases.model.PurchaseRequest
import com.pelvidor.welcome.purchases.model.TimesSubscription
import dagger.android.AndroidInjection
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_welcome.*
import timber.log.Timber
import uk.co.quanoren.acs.AcsAccountManager
import uk.co.quanoren.acs.signup.SignUpUrl
import uk.co.quanoren.iap.BillingPeriod

class WelcomeActivity : AppCompatActivity(), WelcomeScreen.UserInterface {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var acsAccountManager: AcsAccountManager
    @Inject lateinit var welcomeScreen: WelcomeScreen
    @Inject lateinit var environmentReader: EnvironmentReader
    @Inject lateinit var consentCacheReader: ConsentCacheReader
    @Inject lateinit var linkAttributionSessionInitializer: LinkAttributionSessionInitializer

    /**
     * Carries events the activity raises itself: ScreenLoaded, ScreenResumed and
     * SubscriptionJourneyPurchased. A PublishSubject does not replay, so anything pushed before a
     * subscriber exists is lost.
     */
    private val inputs = PublishSubject.create<WelcomeInputEvent>()
    /**
     * Receives the subscription shown when its start button is tapped. inputEvents() turns it into
     * a purchase-start event.
     */
    private val startSubscriptionJourneyEvents = PublishSubject.create<TimesSubscription>()
    /**
     * clear() rather than dispose() is used on both containers, so they still accept new
     * subscriptions after onStop.
     */
    private val deepLinkDisposable = CompositeDisposable()
    private val consentDisposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        // Must run before the next line, which reads the injected viewModelFactory.
        AndroidInjection.inject(this)
        // ViewModelProvider hands back the same WelcomeStateHolder across configuration changes,
        // so its screen outlives a recreated activity.
        ViewModelProvider(this, viewModelFactory)[WelcomeStateHolder::class.java]
                .screen
                .attach(this)
        setTitle(R.string.sign_in)
        // Lets the panel's content lay out behind the status bar, with insets that stay stable as
        // system bars change.
        statePanel.systemUiVisibility = statePanel.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Pushed only after attach, so a subscriber set up there can receive it.
        inputs.onNext(ScreenLoaded)
        linkSessionInitializer(ActivityOnCreate)
    }

    override fun render(viewModel: WelcomeViewModel) {
        when (viewModel) {
            is WelcomeViewModel.Ui -> ui(viewModel)
            is WelcomeViewModel.Navigation -> navigation(viewModel)
        }
    }

    /**
     * Picks one child view by priority: error, then loading, then consent, then subscription. For
     * example, a Ui with both an error and a subscription shows errorView.
     */
    private fun ui(ui: WelcomeViewModel.Ui) {
        decorateStatusBarIcons(ui)
        fun buildView(): View {
            when {
                ui.error != null -> return errorView
                ui.loading -> return loadingView
                ui.consentContent != null -> return consentView.apply {
                    (ui.consentContent.parent as? ViewGroup)
                        ?.removeView(ui.consentContent)
                    addView(ui.consentContent)
                }
                ui.subscription != null -> return subscriptionView.apply {
                    val subscription = ui.subscription.subscription
                    val priceText = subscription.googlePrice
                    // The listener is reassigned on every render, so a tap always sends the
                    // subscription from the latest Ui.
                    startSubscriptionJourneyButton.setOnClickListener { startSubscriptionJourneyEvents.onNext(ui.subscription) }
                    // Fills the "[price]" placeholder, so "Just [price] a week" with price "1.99"
                    // becomes "Just 1.99 a week".
                    shortMessageView.text = subscription.shortMessage.replace("[price]", priceText)
                    longMessageView.text = subscription.longMessage
                    startSubscriptionJourneyButton.text = subscription.buttonMessage
                    subscriptionSmallPrintView.text = when(subscription.billingPeriod!!) {
                        BillingPeriod.WEEKLY -> getString(R.string.subscription_small_print_weekly, priceText)
                        BillingPeriod.MONTHLY -> getString(R.string.subscription_small_print_monthly, priceText)
                        BillingPeriod.YEARLY -> getString(R.string.subscription_small_print_yearly, priceText)
                    }
                    // Each render of a subscription starts another consent read. These are added
                    // to consentDisposables.
                    initBranch()
                }
                else -> return errorView
            }
        }

        // Switches statePanel to the view chosen above.
        statePanel.displayedChildView = buildView()
    }

    /**
     * Reads the cached consent. If Branch is an accepted vendor, it calls linkSessionInitializer
     * with OnConsentGranted and shouldInitializeBranch = true, which makes the computed
     * shouldInitBranch false. Read errors are only logged.
     */
    private fun initBranch() {
        consentDisposables.add(
            consentCacheReader.read()
                .subscribe(
                    { consentData ->
                        if (consentData.hasAcceptedVendor(Vendor.Branch)) {
                            linkSessionInitializer(OnConsentGranted, shouldInitializeBranch = true)
                        }
                    },
                    { error -> Timber.e(error, "Error reading values from consent library.") }
                )
        )
    }

    private fun decorateStatusBarIcons(ui: WelcomeViewModel.Ui) {
        // The light-status-bar flag only exists from API 23. Clearing it gives light icons, and
        // setting it gives dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ui.loading || ui.error != null || resources.getBoolean(R.bool.welcome_content_uses_light_icons)) {
                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            } else {
                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    private fun navigation(navigationModel: WelcomeViewModel.Navigation) {
        when {
            // ToPuzzleScreen is matched by equality, while the other variants are matched by type.
            // Any other variant is ignored.
            navigationModel == WelcomeViewModel.Navigation.ToPuzzleScreen -> openActivityAsSingleTop(PuzzleActivity::class.java)
            navigationModel is WelcomeViewModel.Navigation.RequestPurchase -> requestPurchase(navigationModel.purchaseRequest)
            // The token type is taken from the current environment as a string, and no sign-up URL
            // is passed.
            navigationModel is WelcomeViewModel.Navigation.LaunchLogin ->
                acsAccountManager.startAddAccountUsingActivity(
                    this,
                    navigationModel.accountAddedListener,
                    environmentReader.environment().acsTokenType.toString(),
                    SignUpUrl.NONE
                )
            else -> Unit
        }
    }

    /**
     * Merges four streams into one. These are the activity's own events, subscription starts
     * mapped to a GoogleInApp request carrying sku, userId and this activity, both login buttons
     * as LoginClicked, and retry taps as RetryClicked.
     */
    override fun inputEvents(): Observable<WelcomeInputEvent> = Observable.mergeArray(
        inputs,
        startSubscriptionJourneyEvents.map {
            when (it) {
                is TimesSubscription.Google ->
                    PurchaseRequest.Started.GoogleInApp(it.subscription.sku, it.subscription.userId, this)
            }
        }.map { StartPurchaseJourneyClicked(it) },
        Observable.merge(acs__login_next_button.clicks(), errorLogInButton.clicks()).map { LoginClicked },
        retryButton.clicks().map { RetryClicked }
    )

    /**
     * Only a successful purchase does anything further. It first calls linkSessionInitializer with
     * hasSubscriptionPurchased = true, which forces shouldInitBranch to false, and then reports
     * the purchase. A failure is only logged with its sku.
     */
    private fun requestPurchase(purchaseRequest: PurchaseRequest.Resolved) {
        when (purchaseRequest) {
            is PurchaseRequest.Resolved.GoogleInApp -> when (purchaseRequest.googlePurchase.isPurchaseSuccess) {
                true -> {
                    purchaseRequest.googlePurchase.let {
                        linkSessionInitializer(OnActivityResult, hasSubscriptionPurchased = true)
                        inputs.onNext(SubscriptionJourneyPurchased(it))
                    }
                }
                false -> Timber.e("Unable to purchase for ${purchaseRequest.googlePurchase.sku}")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        linkSessionInitializer(ActivityOnStart)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Without setIntent, intent would still return the launch intent, and
        // linkSessionInitializer would read the old deep-link data.
        setIntent(intent)
        linkSessionInitializer(ActivityOnNewIntent)
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including the first one after onCreate.
        inputs.onNext(WelcomeInputEvent.ScreenResumed)
    }

    override fun onStop() {
        Timber.e("onStop")
        super.onStop()
        // Drops any pending link resolution and consent reads while stopped. onStart and later
        // renders add new ones.
        deepLinkDisposable.clear()
        consentDisposables.clear()
    }

    override fun onDestroy() {
        // Detached before super.onDestroy, so the screen stops using this activity before it is
        // destroyed.
        welcomeScreen.detach()
        super.onDestroy()
    }

    private fun openActivityAsSingleTop(cls: Class<*>) {
        // If the target is already in the task, CLEAR_TOP removes the activities above it, and
        // SINGLE_TOP delivers the intent to that instance instead of recreating it. finish() then
        // removes the welcome screen.
        startActivity(
            Intent(this, cls).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP }
        )
        finish()
    }

    private fun linkSessionInitializer(
        entryPoint: DeepLinkEntryPoint,
        hasSubscriptionPurchased: Boolean = false,
        shouldInitializeBranch: Boolean = false
    ) {

        /**
         * Call Branch's session initializer only when
         * A. The user account is not created yet, and
         * B. The user profile has not purchased subscription yet.
         */
        val shouldInitBranch = when {
            // shouldInitBranch is true only when both flags are false and no account exists. For
            // example, (false, false, no account) gives true, while (false, true, any) gives
            // false.
            hasSubscriptionPurchased -> false
            shouldInitializeBranch -> false
            else -> !acsAccountManager.hasAccount()
        }

        /*
         * if launched through deep link, Branch sends this intent data to listening app
         * with all data carried with in it
         */
        val deepLinkUri = intent?.data?.let(Uri::toJavaUri)

        // resolve receives a null URI when the intent has no data. Results are observed on the
        // main thread, and errors are logged as warnings only.
        deepLinkDisposable.add(
            linkAttributionSessionInitializer.resolve(deepLinkUri, entryPoint, shouldInitBranch)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        Timber.d("Link session initialized")

                        if (shouldInitBranch) {
                        }
                    },
                    {
                        error -> Timber.w(error, "Error occur on Link session creation ")
                    }
                )
        )
    }
}
