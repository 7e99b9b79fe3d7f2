/*
 * Drives the welcome screen end to end under Robolectric. Each test starts StandInServers through
 * launchWelcome, runs the main looper with settleUntil, and accepts the consent form where one
 * appears. It then checks which panel the state panel shows, what was logged, which activity was
 * started next and which accounts exist. The consent failure property is a JVM system property and
 * the purchase availability flag sits on the servers, so @After resets both. A replacement billing
 * store is only used inside withStore, which puts the previous store back.
 */
package com.pelvidor.welcome

import android.accounts.Account
import android.accounts.AccountManager
import com.pelvidor.R
import com.pelvidor.puzzle.PuzzleActivity
import kotlinx.android.synthetic.main.activity_welcome.consentView
import kotlinx.android.synthetic.main.activity_welcome.errorView
import kotlinx.android.synthetic.main.activity_welcome.longMessageView
import kotlinx.android.synthetic.main.activity_welcome.retryButton
import kotlinx.android.synthetic.main.activity_welcome.shortMessageView
import kotlinx.android.synthetic.main.activity_welcome.startSubscriptionJourneyButton
import kotlinx.android.synthetic.main.activity_welcome.statePanel
import kotlinx.android.synthetic.main.activity_welcome.subscriptionSmallPrintView
import kotlinx.android.synthetic.main.activity_welcome.subscriptionView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.PaidStore
import testing.click
import testing.launchWelcome
import testing.logs
import testing.servers
import testing.settleUntil
import testing.withStore

@RunWith(RobolectricTestRunner::class)
class WelcomeJourneyTest {

    /**
     * Runs after every test, passed or failed, so a test that makes consent or purchases fail does
     * not leave that setting on for the next test.
     */
    @After
    fun restore() {
        System.clearProperty("sourcepoint.unavailable")
        servers().iap.available = true
    }

    /**
     * True once the state panel has switched to the subscription offer. Tests poll it through
     * settleUntil instead of asserting once, because the switch only happens after background work
     * and looper turns.
     */
    private fun WelcomeActivity.showsOffer() = statePanel.currentView == subscriptionView

    @Test
    fun asksForConsentThenShowsTheOffer() {
        val activity = launchWelcome()
        // Waits for the consent panel and for its content, because the panel can be current before
        // the form has added any views. In that state click would find no Accept and throw.
        settleUntil { activity.statePanel.currentView == activity.consentView && activity.consentView.childCount > 0 }

        activity.consentView.click("Accept")
        settleUntil { activity.showsOffer() }

        // servers() sets the remote config to the monthly product, so the same price shows in the
        // headline and, through the monthly small-print format string, in the small print.
        assertEquals("Every puzzle for £4.99 a month", activity.shortMessageView.text.toString())
        assertEquals("Crosswords, sudoku and more, new every day.", activity.longMessageView.text.toString())
        assertEquals("Start free trial", activity.startSubscriptionJourneyButton.text.toString())
        assertEquals(activity.getString(R.string.subscription_small_print_monthly, "£4.99"), activity.subscriptionSmallPrintView.text.toString())
        // The page view is logged asynchronously, so the log is polled instead of read once.
        settleUntil { logs("Tealium").any { it.contains("view: welcome page") } }
        // Accepting must also clear the pending flag in the consent cache. Because the default is
        // true, a key that was never written fails the assertion.
        val consentCache = activity.getSharedPreferences("com.pelvidor.SOURCE_POINT_CONSENT_CACHE_PREFS", 0)
        assertEquals(false, consentCache.getBoolean("com.pelvidor.IS_PENDING", true))
    }

    @Test
    fun aFailingConsentServiceStillLeadsToTheAccessCheck() {
        // While this property is set, the test expects the offer to appear without any consent
        // click. The access check must therefore still run when consent cannot be fetched.
        // restore() clears the property.
        System.setProperty("sourcepoint.unavailable", "true")
        val activity = launchWelcome()
        settleUntil { activity.showsOffer() }
    }

    @Test
    fun errorThenRetryShowsTheOffer() {
        // With purchases unavailable, accepting consent is expected to end on the error panel
        // instead of the offer.
        servers().iap.available = false
        val activity = launchWelcome()
        settleUntil { activity.consentView.childCount > 0 }
        activity.consentView.click("Accept")
        settleUntil { activity.statePanel.currentView == activity.errorView }

        // Availability is turned back on before the retry, so reaching the offer shows that the
        // retry runs the lookup again.
        servers().iap.available = true
        activity.retryButton.performClick()
        settleUntil { activity.showsOffer() }
    }

    @Test
    fun anExistingAccountOpensThePuzzles() {
        val activity = launchWelcome()
        // The account is added after launch but before consent is accepted. The check that follows
        // consent therefore finds an account of the app's type, and the screen finishes into the
        // puzzles instead of showing the offer.
        AccountManager.get(activity).addAccountExplicitly(Account("reader", activity.getString(R.string.acs__account_type)), "x", null)
        settleUntil { activity.consentView.childCount > 0 }
        activity.consentView.click("Accept")
        settleUntil { activity.isFinishing }

        assertEquals(PuzzleActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun subscribingUnpaidStaysOnTheOffer() {
        val activity = launchWelcome()
        settleUntil { activity.consentView.childCount > 0 }
        activity.consentView.click("Accept")
        settleUntil { activity.showsOffer() }

        // Outside withStore the billing client keeps its unpaid store. Pressing the button logs
        // the click, but the screen stays on the offer, starts no activity and adds no account.
        activity.startSubscriptionJourneyButton.performClick()
        settleUntil { logs("Tealium").any { it.contains("start free trial button clicked") } }
        settleUntil { activity.showsOffer() }
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(0, AccountManager.get(activity).accounts.size)
    }

    @Test
    fun aPaidSubscriptionCreatesTheAccountAndOpensThePuzzles() = withStore(PaidStore()) {
        val activity = launchWelcome()
        settleUntil { activity.consentView.childCount > 0 }
        activity.consentView.click("Accept")
        settleUntil { activity.showsOffer() }

        activity.startSubscriptionJourneyButton.performClick()
        settleUntil { activity.isFinishing }

        assertEquals(PuzzleActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val account = AccountManager.get(activity).accounts.single()
        // An account created by a purchase is expected to be named with the account type string
        // itself, not with a reader's email.
        assertEquals(activity.getString(R.string.acs__account_type), account.name)
    }

    @Test
    fun aPurchaseAlreadyOnTheDeviceIsValidatedAtLoad() {
        // Before the screen loads, the store already owns a yearly purchase made for another
        // account id, and no button is pressed. The purchase found at load must alone produce
        // exactly one account.
        val store = PaidStore().apply { owned += purchase(standin.IapServer.YEARLY, "earlier-user") }
        withStore(store) {
            val activity = launchWelcome()
            settleUntil { activity.consentView.childCount > 0 }
            activity.consentView.click("Accept")
            settleUntil { activity.isFinishing }
            assertEquals(1, AccountManager.get(activity).accounts.size)
        }
    }
}
