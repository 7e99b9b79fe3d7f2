/*
 * Exercises AcsAccountManager against Robolectric's AccountManager, covering three paths. The
 * first adds the credentials account and reads and changes its flags, token, password and user
 * data. The second adds an account from a signing key that SignInServer issued and reads the
 * external id back, both from the account and from its cookie. The third logs out, which removes
 * the account and sends broadcasts. Changes are checked through the platform AccountManager
 * directly.
 */
package uk.co.quanoren.acs

import android.accounts.Account
import android.accounts.AccountManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.SignInServer
import standin.StandInServers
import testing.settleUntil
import uk.co.quanoren.acs.analytics.AcsBroadcasts
import uk.co.quanoren.acs.analytics.AcsEvent
import uk.co.quanoren.acs.session.AcsTokenType
import uk.co.quanoren.acs.session.CreateSessionUrl
import uk.co.quanoren.acs.session.SigningKey

@RunWith(RobolectricTestRunner::class)
class AcsAccountManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The same token type is used to set, peek and read the cookie, so all calls address one token
     * slot.
     */
    private val tokenType = context.getString(R.string.acs__default_token_type)
    private val acs = AcsAccountManager.get(context)
    private val accountManager = AccountManager.get(context)

    @Test
    fun theAccountCallsReadAndChangeTheOneAccount() {
        assertFalse(acs.hasAccount())
        // Marking as registered needs an account, so with none it throws IllegalStateException.
        // runCatching turns the exception into a value the test can check.
        assertTrue(runCatching { acs.markAccountAsRegistered() }.exceptionOrNull() is IllegalStateException)

        // Returns true on success and creates an account named by the email with the library's
        // account type.
        assertTrue(acs.addAccount(SignInServer.EMAIL, SignInServer.PASSWORD))
        val account = acs.account
        assertEquals(Account(SignInServer.EMAIL, context.getString(R.string.acs__account_type)), account)
        // A new credentials account is neither a purchase account nor registered until it is
        // marked.
        assertFalse(acs.hasIapAccount())
        assertFalse(acs.hasRegisteredAccount())
        acs.markAccountAsRegistered()
        assertTrue(acs.hasRegisteredAccount())

        acs.setAuthToken(account, tokenType, "acs_tnl=a")
        assertEquals("acs_tnl=a", accountManager.peekAuthToken(account, tokenType))
        // Takes only the token value, yet peekAuthToken then returns null for this account and
        // type.
        acs.invalidateAuthToken("acs_tnl=a")
        assertNull(accountManager.peekAuthToken(account, tokenType))
        acs.clearPassword(account)
        assertNull(accountManager.getPassword(account))
        // Written straight through AccountManager under EXTRA_DISPLAY_NAME, the key
        // getDisplayNameFor reads.
        accountManager.setUserData(account, AcsAccountManager.EXTRA_DISPLAY_NAME, "Pat")
        assertEquals("Pat", acs.getDisplayNameFor(account))
    }

    @Test
    fun theExternalIdComesFromTheSessionInfoOfTheCookie() {
        val servers = StandInServers.start()
        // The two parts of the issued key for external id 40001 are passed in order to
        // SigningKey.from.
        val key = servers.signIn.issueKey("40001")
        var added: Account? = null
        // Only success is recorded, so a failure shows up as a settleUntil timeout.
        acs.startAddAccountUsingSigningKey(object : AddAccountListener {
            override fun onAccountAdded(account: Account) { added = account }
            override fun onAddAccountCanceled() {}
            override fun onAddAccountException(e: Exception) {}
        }, tokenType, SigningKey.from(key[0], key[1]))
        settleUntil { added != null }
        assertEquals("40001", acs.getExternalIdFor(added))

        // The cookie is the auth token stored under the default type.
        val cookie = accountManager.peekAuthToken(added, tokenType)
        var externalId: String? = null
        // The call blocks, so it runs on its own thread while settleUntil keeps the main looper
        // turning.
        Thread { externalId = acs.blockingGetExternalIdFromCookie(cookie, CreateSessionUrl.from(AcsTokenType.from(tokenType))) }.start()
        settleUntil { externalId != null }
        assertEquals("40001", externalId)
    }

    @Test
    fun loggingOutRemovesTheAccountAndBroadcastsTheLogOut() {
        acs.addAccount(SignInServer.EMAIL, SignInServer.PASSWORD)
        // Logout completes asynchronously. The test waits for the account to go and for the
        // logged-out broadcast, then expects ON_ACCOUNT_REMOVED among the analytics broadcasts.
        acs.logout()
        settleUntil { !acs.hasAccount() }
        settleUntil { shadowOf(context).broadcastIntents.any { it.action == "com.newsuk.uk.co.news.am.acs.LOGGED_OUT" } }
        assertTrue(shadowOf(context).broadcastIntents.filter { it.action == AcsBroadcasts.INTENT_ACTION }
            .any { AcsBroadcasts.extractAcsEventFrom(it) == AcsEvent.ON_ACCOUNT_REMOVED })
    }
}
