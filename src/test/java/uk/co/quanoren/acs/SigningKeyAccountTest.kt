package uk.co.quanoren.acs

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AuthenticatorException
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import standin.StandInServers
import testing.settleUntil
import uk.co.quanoren.acs.session.SigningKey
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class SigningKeyAccountTest {
    private val context = RuntimeEnvironment.getApplication()
    private val tokenType = context.getString(R.string.acs__default_token_type)
    private val acsAccountManager = AcsAccountManager.get(context)
    private val accountManager = AccountManager.get(context)

    /**
     * Collects the outcome of one add; a cancellation records nothing, so it leaves both fields
     * null, which the wait in add does not count as an outcome.
     */
    private class Listener : AddAccountListener {
        var account: Account? = null
        var error: Exception? = null
        override fun onAccountAdded(account: Account) { this.account = account }
        override fun onAddAccountCanceled() {}
        override fun onAddAccountException(e: Exception) { error = e }
    }

    /**
     * The first two items of the issued answer go to SigningKey.from in that order.
     */
    private fun issuedKey(): SigningKey = StandInServers.start().signIn.issueKey("30001").let { SigningKey.from(it[0], it[1]) }

    /**
     * A null status selects the overload without a registered status; any other status is passed
     * on, as the REGISTERED case below does.
     */
    private fun add(key: SigningKey, tokenType: String = this.tokenType, status: AcsAccountManager.RegisteredStatus? = null): Listener {
        StandInServers.start()
        val listener = Listener()
        if (status == null) acsAccountManager.startAddAccountUsingSigningKey(listener, tokenType, key)
        else acsAccountManager.startAddAccountUsingSigningKey(listener, tokenType, key, status)
        settleUntil { listener.account != null || listener.error != null }
        return listener
    }

    @Test
    fun addsTheAccountWithTheCookieFromAnIssuedKey() {
        val key = issuedKey()
        val account = add(key).account!!

        // The account is named with the account type string, not after a user.
        assertEquals(context.getString(R.string.acs__account_type), account.name)
        assertEquals(key.keyValue, accountManager.getPassword(account))
        assertEquals(key.keyId, accountManager.getUserData(account, "EXTRA_SIGNING_KEY_ID"))
        // Without a status, the account is recorded as not registered, stored as the string
        // "false".
        assertEquals("false", accountManager.getUserData(account, AcsAccountManager.IS_REGISTERED))
        val cookie = accountManager.peekAuthToken(account, tokenType)
        // %3D is the URL-encoded "=", so the cookie carries eid=30001, the customer the key was
        // issued for.
        assertTrue(cookie.contains("eid%3D30001"))
        assertTrue(acsAccountManager.hasAnonymousAccount())
        // No log message may contain the cookie or the key value.
        assertTrue(ShadowLog.getLogs().none { cookie in it.msg || key.keyValue in it.msg })
    }

    @Test
    fun theRegisteredFormRecordsTheStatus() {
        add(issuedKey(), status = AcsAccountManager.RegisteredStatus.REGISTERED)
        assertTrue(acsAccountManager.hasRegisteredAccount())
    }

    @Test
    fun refusedRequestsGiveTheErrorsTheCodeBuilds() {
        // A key the server does not know gives an AuthenticatorException with exactly this
        // message.
        val unknownKey = add(SigningKey.from("unknown", "a2V5")).error
        assertTrue(unknownKey is AuthenticatorException && unknownKey.message == "Unknown signing key")
        val noKey = add(SigningKey.NONE).error
        assertTrue(noKey!!.message!!.startsWith("No valid signing key"))
        // A token type that cannot be read is refused with a message naming it; a well-formed one
        // whose host cannot be reached gives an IOException instead.
        assertTrue(add(issuedKey(), tokenType = "nonsense").error!!.message!!.contains("nonsense"))
        assertTrue(add(issuedKey(), tokenType = "acs1:https://unreachable.example").error is IOException)

        // This calls the account manager directly with an empty name in the options, so the
        // empty-name check is reached without the signing-key helper.
        val emptyName = Listener()
        val options = Bundle().apply {
            putString("EXTRA_ACCOUNT_NAME", ""); putString("EXTRA_SIGNING_KEY_ID", "k"); putString("EXTRA_SIGNING_KEY_VALUE", "v")
        }
        accountManager.addAccount(context.getString(R.string.acs__account_type), tokenType, null, options, null,
            AddAccountCallback(tokenType, emptyName), null)
        settleUntil { emptyName.error != null }
        assertTrue(emptyName.error!!.message!!.startsWith("No username provided"))

        // With one account already present, a second add is refused with the multiple-accounts
        // message.
        add(issuedKey())
        assertEquals(context.getString(R.string.acs__unsupported_multiple_accounts_error_message), add(issuedKey()).error!!.message)
    }

    @Test
    fun anExpiredCookieIsRefreshedWithTheStoredKey() {
        val account = add(issuedKey()).account!!
        val first = accountManager.peekAuthToken(account, tokenType)
        var cookie: String? = null
        // blockingGetCookie blocks until the account manager answers, so it runs on its own thread
        // while the test thread waits; while the stored cookie is valid, the same one comes back.
        Thread { cookie = acsAccountManager.blockingGetCookie(account, tokenType) }.start()
        settleUntil { cookie != null }
        assertEquals(first, cookie)

        // Once the cookie is invalidated, the next call must fetch a new one with the stored key,
        // still for customer 30001.
        acsAccountManager.invalidateAuthToken(first)
        cookie = null
        Thread { cookie = acsAccountManager.blockingGetCookie(account, tokenType) }.start()
        settleUntil { cookie != null }
        assertNotEquals(first, cookie)
        assertTrue(cookie!!.contains("eid%3D30001"))
    }
}
