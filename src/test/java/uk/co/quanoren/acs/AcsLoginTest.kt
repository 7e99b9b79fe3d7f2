/*
 * Drives AcsLoginActivity as a caller would. A plain activity calls startAddAccountUsingActivity,
 * the form is filled and submitted, and results come back through one AddAccountListener whose
 * fields the tests poll. The tests cover a successful sign-in followed by cookie renewal, the
 * message for each failing input, a network failure, and the sign-up, forgot-password and leave
 * actions. JUnit makes a new instance for each test, so added and canceled start fresh.
 */
package uk.co.quanoren.acs

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.SignInServer
import standin.StandInServers
import testing.resumed
import testing.settleUntil
import uk.co.quanoren.acs.login.AcsLoginActivity
import uk.co.quanoren.acs.login.ForgotPasswordActivity
import uk.co.quanoren.acs.signup.SignUpUrl

@RunWith(RobolectricTestRunner::class)
class AcsLoginTest {
    private val context = RuntimeEnvironment.getApplication()
    private val tokenType = context.getString(R.string.acs__default_token_type)
    private var added: Account? = null
    private var canceled = false

    /**
     * Exceptions are ignored, so a failed add only shows as a timeout in the waiting test.
     */
    private val listener = object : AddAccountListener {
        override fun onAccountAdded(account: Account) { added = account }
        override fun onAddAccountCanceled() { canceled = true }
        override fun onAddAccountException(e: Exception) {}
    }

    /**
     * tokenType is a parameter so one test can pass a token type whose endpoint cannot be reached.
     * A bare Activity serves as the starting caller.
     */
    private fun openLogin(tokenType: String = this.tokenType): AcsLoginActivity {
        StandInServers.start()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The sign-up URL given here is what the sign-up button opens later.
        AcsAccountManager.get(context).startAddAccountUsingActivity(caller, listener, tokenType, SignUpUrl.from("https://thetimes.co.uk/signup"))
        settleUntil { resumed<AcsLoginActivity>() != null }
        return resumed<AcsLoginActivity>()!!
    }

    private fun AcsLoginActivity.signIn(email: String, password: String) {
        requireViewById<EditText>(R.id.acs__login_username_input).setText(email)
        requireViewById<EditText>(R.id.acs__login_password_input).setText(password)
        requireViewById<TextView>(R.id.acs__login_next_button).performClick()
    }

    /**
     * Validation and server errors arrive asynchronously, so this waits for the label to be shown
     * before reading it.
     */
    private fun AcsLoginActivity.shownError(): String {
        val label = requireViewById<TextView>(R.id.acs__login_error_label)
        settleUntil { label.isShown }
        return label.text.toString()
    }

    @Test
    fun knownCredentialsAddTheAccountWithItsCookieAndAnswerTheAuthenticator() {
        val login = openLogin()
        login.signIn(SignInServer.EMAIL, SignInServer.PASSWORD)
        settleUntil { added != null }

        val accountManager = AccountManager.get(context)
        // The account keeps the typed password and carries the display name and external id that
        // SignInServer returns for this email.
        assertEquals(SignInServer.EMAIL, added!!.name)
        assertEquals(SignInServer.PASSWORD, accountManager.getPassword(added))
        assertEquals("Pat Reader", AcsAccountManager.get(context).getDisplayNameFor(added))
        assertEquals("10001", AcsAccountManager.get(context).getExternalIdFor(added))
        assertTrue(login.isFinishing)

        // Without a valid cookie the credentials account signs in again with its stored password.
        val first = accountManager.peekAuthToken(added, tokenType)
        // Once the token is invalidated, blockingGetCookie has no cached cookie and must sign in
        // again with the stored password. It blocks, so it runs on a thread. A cookie different
        // from the first one shows a fresh sign-in happened.
        accountManager.invalidateAuthToken(added!!.type, first)
        var cookie: String? = null
        Thread { cookie = AcsAccountManager.get(context).blockingGetCookie(added, tokenType) }.start()
        settleUntil { cookie != null }
        assertNotEquals(first, cookie)
    }

    @Test
    fun eachFailureShowsItsMessageAndARetrySendsTheNewValues() {
        val login = openLogin()
        // Every attempt goes to the same open screen. A malformed email with an empty password is
        // expected to show the password message, not the username one. The final correct pair must
        // still add the account.
        login.signIn("not an email", "")
        assertEquals(login.getString(R.string.acs__login_password_not_valid), login.shownError())
        login.signIn(SignInServer.LOCKED_EMAIL, SignInServer.PASSWORD)
        assertEquals(login.getString(R.string.acs__error_account_locked), login.shownError())
        login.signIn(SignInServer.EMAIL, "wrong")
        assertEquals(login.getString(R.string.acs__error_invalid_username_and_password), login.shownError())
        login.signIn(SignInServer.EMAIL, SignInServer.PASSWORD)
        settleUntil { added != null }
    }

    @Test
    fun aNetworkFailureShowsItsMessage() {
        // The endpoint cannot be reached, so submitting correct credentials shows the network
        // message.
        val login = openLogin("acs1:https://unreachable.example")
        login.signIn(SignInServer.EMAIL, SignInServer.PASSWORD)
        assertEquals(login.getString(R.string.acs__error_network_error), login.shownError())
    }

    @Test
    fun theLinksStartTheirScreensAndLeavingCancels() {
        val login = openLogin()
        // Opens a view intent whose data is the sign-up URL given at start.
        login.requireViewById<TextView>(R.id.acs__login_sign_up_button).performClick()
        assertEquals("https://thetimes.co.uk/signup", shadowOf(login).nextStartedActivity.dataString)
        // The form must still be enabled after a pause and resume.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(login); callActivityOnResume(login) }
        val form = login.requireViewById<ViewGroup>(R.id.acs__login_form)
        assertTrue(form.isEnabled)

        // Typing after the form is detached and attached again still updates the next button.
        (form.parent as ViewGroup).run { removeView(form); addView(form) }
        login.requireViewById<EditText>(R.id.acs__login_username_input).setText(SignInServer.EMAIL)
        login.requireViewById<EditText>(R.id.acs__login_password_input).setText(SignInServer.PASSWORD)
        // With both fields filled again, next is expected to be enabled.
        assertTrue(login.requireViewById<TextView>(R.id.acs__login_next_button).isEnabled)
        login.requireViewById<TextView>(R.id.acs__login_forgot_password_link).performClick()
        assertEquals(ForgotPasswordActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)

        // Leaving without signing in reports onAddAccountCanceled to the listener.
        login.finish()
        settleUntil { canceled }
    }
}
