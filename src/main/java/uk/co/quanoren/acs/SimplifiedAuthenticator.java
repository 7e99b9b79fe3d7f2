/*
 * Base for authenticators that share one AccountManager, network client and JSON parser.
 * Subclasses decide which add-account options and accounts they handle and implement adding and
 * refreshing. They use the helpers here to build result bundles, create session tasks and read or
 * write account data, and these helpers are thin wrappers over AccountManager calls.
 */
package uk.co.quanoren.acs;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.os.Bundle;

import uk.co.quanoren.acs.network.AcsClient;
import uk.co.quanoren.acs.session.AcsCookie;
import uk.co.quanoren.acs.session.AcsTokenType;
import uk.co.quanoren.acs.session.CreateSessionTask;
import uk.co.quanoren.parser.JsonParser;

abstract class SimplifiedAuthenticator {

    private final AccountManager accountManager;
    private final AcsClient client;
    private final JsonParser jsonParser;

    protected SimplifiedAuthenticator(AccountManager accountManager, AcsClient client, JsonParser jsonParser) {
        this.accountManager = accountManager;
        this.client = client;
        this.jsonParser = jsonParser;
    }

    protected String getPassword(Account account) {
        return accountManager.getPassword(account);
    }

    abstract boolean canHandleAddAccountWith(Bundle addAccountOptions);

    abstract boolean canHandleRefreshFor(Account account);

    abstract Bundle addAccount(AccountAuthenticatorResponse response, String accountType, AcsTokenType tokenType, Bundle options) throws NetworkErrorException;

    abstract Bundle refreshAuthToken(AccountAuthenticatorResponse response, Account account, AcsTokenType tokenType, Bundle loginOptions) throws NetworkErrorException;

    protected CreateSessionTask newCreateSessionTask() {
        // Each call builds a fresh task over the shared client and parser.
        return new CreateSessionTask(client, jsonParser);
    }

    protected Bundle createCurrentAuthTokenResultBundle(Account account, AcsCookie cookie) {
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        // The cookie's string form is the token value, matching what updateAuthTokenAndUserData
        // stores.
        result.putString(AccountManager.KEY_AUTHTOKEN, cookie.toString());
        return result;
    }

    protected Bundle createErrorResultBundle(final int errorCode, final String errorMessage) {
        Bundle result = new Bundle();
        result.putInt(AccountManager.KEY_ERROR_CODE, errorCode);
        result.putString(AccountManager.KEY_ERROR_MESSAGE, errorMessage);
        return result;
    }

    protected void updateAuthTokenAndUserData(Account account, AcsTokenType tokenType, AcsCookie cookie, Bundle userData) {
        // The token type's string form is the auth token type. Each user data entry is read with
        // getString, so only string entries keep their value.
        accountManager.setAuthToken(account, tokenType.toString(), cookie.toString());
        for (String key : userData.keySet()) {
            accountManager.setUserData(account, key, userData.getString(key));
        }
    }

    protected String getUserData(Account account, String key) {
        return accountManager.getUserData(account, key);
    }

    protected boolean hasAlready(Account newAccount) {
        // Matches on type and on the exact, case-sensitive name. For example, with an existing
        // "user1", a new "User1" counts as absent.
        for (Account acct : accountManager.getAccountsByType(newAccount.type)) if (acct.name.equals(newAccount.name)) return true;
        return false;
    }

    protected void addAccountExplicitly(Account account, String password, Bundle userData) {
        accountManager.addAccountExplicitly(account, password, userData);
    }
}
