package uk.co.quanoren.acs

import android.accounts.Account
import android.accounts.AccountManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServers
import testing.settleUntil
import uk.co.quanoren.acs.session.SigningKey

@RunWith(RobolectricTestRunner::class)
class SigningKeyAccountTest {
    private val context = RuntimeEnvironment.getApplication()
    private val tokenType = context.getString(R.string.acs__default_token_type)

    private class Listener : AddAccountListener {
        var account: Account? = null
        var error: Exception? = null
        override fun onAccountAdded(account: Account) { this.account = account }
        override fun onAddAccountCanceled() {}
        override fun onAddAccountException(e: Exception) { error = e }
    }

    @Test
    fun addsTheAccountWithTheCookieFromAnIssuedKey() {
        val key = StandInServers.start().signIn.issueKey("30001")
        val listener = Listener()
        AcsAccountManager.get(context).startAddAccountUsingSigningKey(listener, tokenType, SigningKey.from(key[0], key[1]))
        settleUntil { listener.account != null || listener.error != null }

        val account = listener.account!!
        val accountManager = AccountManager.get(context)
        assertEquals(context.getString(R.string.acs__account_type), account.name)
        assertEquals(key[1], accountManager.getPassword(account))
    }
}
