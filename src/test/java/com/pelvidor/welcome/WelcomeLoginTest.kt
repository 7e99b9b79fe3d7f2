/*
 * Covers signing in from the welcome screen and how link attribution through Branch is started and
 * fed. Login tests open AcsLoginActivity from the offer or from the error panel and type
 * credentials SignInServer knows. They then check that both screens finish, the puzzles open and
 * the account exists. Branch tests read the Branch log tag to see which sessions were started and
 * which events were sent or dropped. Activities are found with resumed(), and every result is
 * awaited with settleUntil because results arrive only as the looper runs.
 */
package com.pelvidor.welcome

import android.accounts.AccountManager
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import com.pelvidor.branch.BranchLinkAttributionAnalytics
import com.pelvidor.branch.BranchLinkAttributionInitializer
import com.pelvidor.branch.BranchLogger
import com.pelvidor.branch.LinkAttributionEvent
import com.pelvidor.puzzle.PuzzleActivity
import com.pelvidor.sourcepoint.consent.ConsentCacheReader
import com.pelvidor.sourcepoint.model.ConsentData
import io.branch.referral.Branch
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_welcome.acs__login_next_button
import kotlinx.android.synthetic.main.activity_welcome.consentView
import kotlinx.android.synthetic.main.activity_welcome.errorLogInButton
import kotlinx.android.synthetic.main.activity_welcome.errorView
import kotlinx.android.synthetic.main.activity_welcome.statePanel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.SignInServer
import testing.click
import testing.launchWelcome
import testing.launchWelcomeAndConsent
import testing.logs
import testing.resumed
import testing.servers
import testing.settleUntil
import uk.co.quanoren.acs.R
import uk.co.quanoren.acs.login.AcsLoginActivity

@RunWith(RobolectricTestRunner::class)
class WelcomeLoginTest {

    /**
     * Returns both activities because the assertions cover both: the welcome screen stays
     * underneath while the login screen is on top. The login screen is looked up only after it
     * resumes, because the launch completes only as the looper runs.
     */
    private fun openLogin(): Pair<WelcomeActivity, AcsLoginActivity> {
        val welcome = launchWelcomeAndConsent()
        welcome.acs__login_next_button.performClick()
        settleUntil { resumed<AcsLoginActivity>() != null }
        return welcome to resumed<AcsLoginActivity>()!!
    }

    /**
     * Fills both fields and presses next without waiting for any result, so the same helper serves
     * right and wrong credentials.
     */
    private fun AcsLoginActivity.signIn(email: String, password: String) {
        requireViewById<EditText>(R.id.acs__login_username_input).setText(email)
        requireViewById<EditText>(R.id.acs__login_password_input).setText(password)
        requireViewById<TextView>(R.id.acs__login_next_button).performClick()
    }

    @Test
    fun signingInWithKnownCredentialsAddsTheAccountAndOpensThePuzzles() {
        val (welcome, login) = openLogin()
        // The click event and the login page view are logged asynchronously. Each is awaited
        // separately because their order is not asserted.
        settleUntil { logs("Tealium").any { it.contains("event: login button clicked") } }
        settleUntil { logs("Tealium").any { it.contains("view: login page") } }

        login.signIn(SignInServer.EMAIL, SignInServer.PASSWORD)
        settleUntil { welcome.isFinishing }

        // Both screens finish: the login screen after the account is added, and the welcome screen
        // after it starts the puzzles.
        assertTrue(login.isFinishing)
        assertEquals(PuzzleActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
        // Exactly one account exists, named with the email that was typed.
        assertEquals(SignInServer.EMAIL, AccountManager.get(welcome).accounts.single().name)
    }

    @Test
    fun wrongCredentialsKeepTheLoginScreenAndLeavingReturnsToTheWelcome() {
        val (welcome, login) = openLogin()
        // A wrong password must leave the login screen open, show the invalid-credentials message
        // and add no account.
        login.signIn(SignInServer.EMAIL, "wrong password")
        val error = login.requireViewById<TextView>(R.id.acs__login_error_label)
        settleUntil { error.isShown }
        assertEquals(login.getString(R.string.acs__error_invalid_username_and_password), error.text.toString())
        assertFalse(login.isFinishing)

        // settleUntil { true } idles the looper once and returns, which is enough for finish() to
        // take effect. The welcome screen must then still be open.
        login.finish()
        settleUntil { true }
        assertFalse(welcome.isFinishing)
        assertEquals(0, AccountManager.get(welcome).accounts.size)
    }

    @Test
    fun aLinkOnTheAppLinkHostStartsBranchAndOthersDoNot() {
        // Called only to start the servers, because buildActivity is used directly so that a view
        // intent can be passed in.
        servers()
        Robolectric.buildActivity(WelcomeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://other.example/puzzle"))).setup()
        // One idle pass lets any Branch start-up run before the log is checked to be empty.
        settleUntil { true }
        assertTrue(logs("Branch").isEmpty())

        Robolectric.buildActivity(WelcomeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/puzzle"))).setup()
        // Only a link on the app link host is expected to start a Branch session, and its log line
        // names the link.
        settleUntil { logs("Branch").any { it.contains("for https://links.example/puzzle") } }
        // single() also shows that the earlier link logged nothing. The line carries the analytics
        // client id parameter, and tracking stays disabled on the Branch instance.
        assertTrue(logs("Branch").single().contains("\$google_analytics_client_id="))
        assertTrue(Branch.getInstance().isTrackingDisabled)
    }

    @Test
    fun aSignInBeforeBranchStartsIsSentOnceALinkStartsItsSession() {
        // Consent to Branch, but the offer (which starts Branch) fails: sign in from the error view.
        servers().iap.available = false
        // Grants consent to the vendor id that WelcomeRulesTest expects to be read as
        // Vendor.Branch. The finally block resets this property and the purchase flag, so a failed
        // wait does not leave them set.
        System.setProperty("sourcepoint.vendors", "5e7f6927b8e05c1c467daa5d")
        val welcome = launchWelcome()
        try {
            settleUntil { welcome.consentView.childCount > 0 }
            welcome.consentView.click("Accept")
            settleUntil { welcome.statePanel.currentView == welcome.errorView }
        } finally {
            System.clearProperty("sourcepoint.vendors")
            servers().iap.available = true
        }
        welcome.errorLogInButton.performClick()
        settleUntil { resumed<AcsLoginActivity>() != null }
        resumed<AcsLoginActivity>()!!.signIn(SignInServer.EMAIL, SignInServer.PASSWORD)
        settleUntil { welcome.isFinishing }
        // Sign-in happened before any Branch session existed, so nothing has been logged yet.
        assertTrue(logs("Branch").isEmpty())

        // Adds the browsable category and resolves the target through the package manager. The
        // test therefore depends on the manifest routing such a link to an activity.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/puzzle/42")).addCategory(Intent.CATEGORY_BROWSABLE)
        val target = welcome.packageManager.resolveActivity(link, 0)!!.activityInfo
        Robolectric.buildActivity(WelcomeActivity::class.java, link.setClassName(target.packageName, target.name)).setup()
        // Two lines are expected in order: first the session start for the link, then the LOGIN
        // event from the earlier sign-in, sent only once the session exists.
        settleUntil { logs("Branch").size == 2 }
        assertTrue(logs("Branch")[0].endsWith("for https://links.example/puzzle/42"))
        assertEquals("event: LOGIN", logs("Branch")[1])
    }

    @Test
    fun withoutBranchConsentAnEventIsDroppedNotQueued() {
        // Builds the analytics directly with a consent reader that always answers Pending, so
        // Branch has no consent.
        val context = RuntimeEnvironment.getApplication()
        val analytics = BranchLinkAttributionAnalytics(
            object : ConsentCacheReader { override fun read(): Single<ConsentData> = Single.just(ConsentData.Pending) },
            BranchLogger(context), BranchLinkAttributionInitializer())
        // Set before any Branch instance exists, so the instance created below waits for an
        // explicit session start.
        Branch.expectDelayedSessionInitialization(true)

        // Tracking while consent is pending still completes. trackQueuedEvents, called after the
        // instance exists, must log nothing, which shows the event was dropped and not kept.
        analytics.track(LinkAttributionEvent.LogOut).blockingAwait()
        Branch.getAutoInstance(context)
        analytics.trackQueuedEvents()
        assertTrue(logs("Branch").isEmpty())
    }
}
