package uk.co.quanoren.iap

import android.accounts.AccountManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.ListView
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.IapServer
import testing.PaidStore
import testing.servers
import testing.settleUntil
import testing.withStore
import uk.co.quanoren.iap.subscriptions.GoogleInAppSubscription
import uk.co.quanoren.iap.subscriptions.InAppSubscription
import uk.co.quanoren.iap.subscriptions.WebsiteBundleSubscription

@RunWith(RobolectricTestRunner::class)
class SubscriptionsScreenTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun restore() {
        servers().iap.available = true
    }

    /**
     * signIn fills EXTRA_SIGN_IN; only the restore test sets it.
     */
    private fun intent(signIn: Boolean = false) = Intent(context, SubscriptionsActivity::class.java)
        .putExtra(SubscriptionsActivity.EXTRA_TOKEN_TYPE, context.getString(uk.co.quanoren.acs.R.string.acs__default_token_type))
        .putExtra(SubscriptionsActivity.EXTRA_PACKAGE_NAME, "com.pelvidor")
        .putExtra(SubscriptionsActivity.EXTRA_USER_AGENT, "Puzzles/1.0")
        .putExtra(SubscriptionsActivity.EXTRA_IAP_ENVIRONMENT, "https://${IapServer.HOST}")
        .putExtra(SubscriptionsActivity.EXTRA_SIGNUP_URL, "https://thetimes.co.uk/signup")
        .putExtra(SubscriptionsActivity.EXTRA_SIGN_IN, signIn)

    private fun open(intent: Intent): Pair<SubscriptionsActivity, List<InAppSubscription>> {
        servers()
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        val activity = Robolectric.buildActivity(SubscriptionsActivity::class.java, intent).setup().get()
        val list = activity.requireViewById<ListView>(R.id.subscriptions_list)
        // A toast also ends the wait, for runs where retrieval fails and the list stays empty.
        settleUntil { list.adapter.count > 0 || ShadowToast.getLatestToast() != null }
        return activity to (0 until list.adapter.count).map { list.adapter.getItem(it) as InAppSubscription }
    }

    private fun outcomes() = shadowOf(context).broadcastIntents.filter { it.action == IapAnalyticsBroadcasts.ANALYTICS_INTENT_ACTION }
        .map { "${it.getStringExtra(IapAnalyticsBroadcasts.ANALYTICS_EVENT_KEY)} ${it.getStringExtra(IapAnalyticsBroadcasts.ANALYTICS_EVENT_OUTCOME_KEY)}" }

    @Test
    fun listsTheBundleAndTheStoresSubscriptionsWithTheirPrices() {
        val (_, items) = open(intent())
        // The website bundle comes first, ahead of the store products.
        assertTrue(items.first() is WebsiteBundleSubscription)
        val google = items.filterIsInstance<GoogleInAppSubscription>().associateBy { it.sku.productId }
        assertEquals(setOf(IapServer.MONTHLY, IapServer.YEARLY, IapServer.WEEKLY), google.keys)
        // googlePrice is the store's price for the period; weeklyGooglePrice is a per-week figure,
        // expected as £0.97 for the yearly product priced at £49.99.
        assertEquals("£49.99", google.getValue(IapServer.YEARLY).googlePrice)
        assertEquals("£0.97", google.getValue(IapServer.YEARLY).weeklyGooglePrice)
        assertEquals("£1.16", google.getValue(IapServer.MONTHLY).weeklyGooglePrice)
        assertEquals("£1.49", google.getValue(IapServer.WEEKLY).weeklyGooglePrice)
        // The monthly product has a trial, so its button reads Start free trial.
        assertEquals("Start free trial", google.getValue(IapServer.MONTHLY).buttonMessage)
    }

    @Test
    fun refusalsAndFailuresAsTheCodeSays() {
        val withoutUserAgent = intent().apply { removeExtra(SubscriptionsActivity.EXTRA_USER_AGENT) }
        // Without a user agent, setup throws, and the test compares the exception's message.
        assertEquals("One must provide User-Agent string",
            runCatching { Robolectric.buildActivity(SubscriptionsActivity::class.java, withoutUserAgent).setup() }.exceptionOrNull()?.message)

        servers().iap.available = false
        open(intent())
        assertEquals(context.getString(R.string.acs__subscriptions_error_subscriptions_retrieval_failed), ShadowToast.getTextOfLatestToast())

        // With that package gone, the screen has no subscriptions view at all.
        shadowOf(context.packageManager).deletePackage("com.google.android.gms")
        val withoutPlay = Robolectric.buildActivity(SubscriptionsActivity::class.java, intent()).setup().get()
        assertNull(withoutPlay.findViewById(R.id.subscriptions))
    }

    @Test
    fun buyingUnpaidBuysNothingAndBroadcastsTheFailure() {
        val (activity, items) = open(intent())
        // Outside withStore, the purchase does not go through, so the only outcome is a store
        // failure and no account is added.
        activity.onActionClicked(items.first { it.sku.productId == IapServer.MONTHLY })
        settleUntil { outcomes().isNotEmpty() }
        assertEquals(listOf("google_store failure"), outcomes())
        assertEquals(0, AccountManager.get(context).accounts.size)
    }

    @Test
    fun buyingPaidAddsTheAccountAndFinishes() = withStore(PaidStore()) {
        val (activity, items) = open(intent())
        activity.onActionClicked(items.first { it.sku.productId == IapServer.MONTHLY })
        // The user leaves the screen while the purchase is validated, and comes back.
        shadowOf(Looper.getMainLooper()).idle()
        // The main looper is idled first so the click's pending work has run before the stop and
        // start; the account must still be added and the screen finish after the restart.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnStop(activity); callActivityOnStart(activity) }
        settleUntil { activity.isFinishing }
        assertEquals(1, AccountManager.get(context).accounts.size)
        // Expected order: the store purchase, then receipt validation, then authentication.
        assertEquals(listOf("google_store success", "acs_in_app_validation success", "acs_authentication success"), outcomes())
    }

    @Test
    fun restoringAnExistingPurchaseAddsTheAccount() {
        // The store already owns a weekly purchase for earlier-user, and with signIn set, only
        // that purchased subscription is listed.
        val store = PaidStore().apply { owned += purchase(IapServer.WEEKLY, "earlier-user") }
        withStore(store) {
            val (activity, items) = open(intent(signIn = true))
            val purchased = items.filterIsInstance<GoogleInAppSubscription>().single()
            assertEquals(IapServer.WEEKLY, purchased.sku.productId)
            // Acting on the owned subscription restores it: an account is added and the screen
            // finishes.
            activity.onActionClicked(purchased)
            settleUntil { activity.isFinishing }
            assertEquals(1, AccountManager.get(context).accounts.size)
        }
    }
}
