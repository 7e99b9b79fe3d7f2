/*
 * Adds and refreshes accounts whose credential is a signing key. The key id, key value and account
 * name arrive as options, a session is created on the server from the key, and the returned cookie
 * becomes the auth token. The key value is stored as the account password and the key id as user
 * data, so a later refresh can rebuild the same key from the stored account. Adding and refreshing
 * both go through one session-creation path, which turns each kind of task result into a result
 * bundle, an exception or stored account data.
 */
package uk.co.quanoren.acs;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.os.Bundle;
import android.text.TextUtils;

import uk.co.quanoren.acs.network.AcsClient;
import uk.co.quanoren.acs.session.AcsCookie;
import uk.co.quanoren.acs.session.AcsCookieCollected;
import uk.co.quanoren.acs.session.AcsCookieLocalFailure;
import uk.co.quanoren.acs.session.AcsCookieRemoteFailure;
import uk.co.quanoren.acs.session.AcsTokenType;
import uk.co.quanoren.acs.session.CreateSessionRequest;
import uk.co.quanoren.acs.session.CreateSessionTask;
import uk.co.quanoren.acs.session.SigningKey;
import uk.co.quanoren.parser.JsonParser;

class SigningKeyAuthenticator extends SimplifiedAuthenticator {

    public static final String EXTRA_SIGNING_KEY_ID = "EXTRA_SIGNING_KEY_ID";
    public static final String EXTRA_SIGNING_KEY_VALUE = "EXTRA_SIGNING_KEY_VALUE";
    public static final String EXTRA_ACCOUNT_NAME = "EXTRA_ACCOUNT_NAME";

    protected SigningKeyAuthenticator(AccountManager accountManager, AcsClient client, JsonParser jsonParser) {
        super(accountManager, client, jsonParser);
    }

    @Override
    public boolean canHandleAddAccountWith(Bundle addAccountOptions) {
        // All three keys must be present, but their values are not checked here; an empty name is
        // rejected later in addAccount.
        return addAccountOptions.containsKey(EXTRA_SIGNING_KEY_ID)
                && addAccountOptions.containsKey(EXTRA_SIGNING_KEY_VALUE)
                && addAccountOptions.containsKey(EXTRA_ACCOUNT_NAME);
    }

    @Override
    public boolean canHandleRefreshFor(Account account) {
        // The key id is written as user data when this class first stores an account, so its
        // presence marks an account this authenticator can refresh.
        return getUserData(account, EXTRA_SIGNING_KEY_ID) != null;
    }

    @Override
    Bundle addAccount(AccountAuthenticatorResponse response, String accountType, AcsTokenType tokenType, Bundle options) throws NetworkErrorException {

        // Missing options default to empty strings, and an empty name yields a bad-argument error
        // below.
        String accountName = options.getString(EXTRA_ACCOUNT_NAME, "");
        String keyId = options.getString(EXTRA_SIGNING_KEY_ID, "");
        String keyValue = options.getString(EXTRA_SIGNING_KEY_VALUE, "");
        // The registration flag is carried as a string, defaults to "false" and is saved with the
        // account's user data.
        String isRegisteredValue = options.getString(AcsAccountManager.IS_REGISTERED, Boolean.FALSE.toString());

        SigningKey signingKey = SigningKey.from(keyId, keyValue);

        // The name is checked before the key, so when both are missing the error mentions only the
        // username.
        if (TextUtils.isEmpty(accountName)) {
            return createErrorResultBundle(AccountManager.ERROR_CODE_BAD_ARGUMENTS, "No username provided for account of type " + tokenType);
        } else if (signingKey.isInvalid()) {
            return createErrorResultBundle(AccountManager.ERROR_CODE_BAD_ARGUMENTS, "No valid signing key provided for account of type " + tokenType);
        } else {
            Account account = new Account(accountName, accountType);
            CreateSessionRequest request = CreateSessionRequest.create(tokenType, signingKey);
            return createSession(account, tokenType, request, isRegisteredValue);
        }
    }

    private Bundle createSession(Account account, AcsTokenType tokenType, CreateSessionRequest request, String isRegisteredValue) throws NetworkErrorException {
        Bundle data = new Bundle();
        // Wraps the flag in a Bundle so the overload below can merge it over the server's user
        // data.
        data.putString(AcsAccountManager.IS_REGISTERED, isRegisteredValue);
        return createSession(account, tokenType, request, data);
    }

    /**
     * The extra user data is merged over the user data from the server and overwrites shared keys.
     */
    private Bundle createSession(Account account, AcsTokenType tokenType, CreateSessionRequest request, Bundle extraUserData) throws NetworkErrorException {
        CreateSessionTask task = newCreateSessionTask();
        // The task returns its result directly, so this call waits for the server round trip.
        CreateSessionTask.Result result = task.execute(request);

        if (result instanceof AcsCookieRemoteFailure) {
            // A server-side failure comes back as an error bundle, whereas a local failure below
            // is rethrown as NetworkErrorException for the caller to handle.
            return createErrorResultBundle(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, ((AcsCookieRemoteFailure) result).getErrorMessage());
        } else if (result instanceof AcsCookieLocalFailure) {
            throw new NetworkErrorException(((AcsCookieLocalFailure) result).getException());
        } else if (result instanceof AcsCookieCollected) {
            AcsCookieCollected acsCollectResult = (AcsCookieCollected) result;
            AcsCookie cookie = acsCollectResult.getCookie();
            Bundle userData = acsCollectResult.getUserData();

            // putAll overwrites server entries that share a key. For example, if the server sends
            // IS_REGISTERED "true" and the option was "false", the stored value is "false".
            userData.putAll(extraUserData);

            // An account with the same type and name is only updated, and its stored password is
            // not changed in this branch.
            if (hasAlready(account)) {
                updateAuthTokenAndUserData(account, tokenType, cookie, userData);
            } else {
                // The key id goes only into the initial user data of a new account. Together with
                // the key value stored as the password, it lets refreshAuthToken rebuild the key.
                userData.putString(EXTRA_SIGNING_KEY_ID, request.getKeyId());
                addAccountExplicitly(account, request.getKeyValue(), userData);
                // addAccountExplicitly has already stored the user data, so an empty Bundle sets
                // just the auth token.
                updateAuthTokenAndUserData(account, tokenType, cookie, new Bundle());
            }
            return createCurrentAuthTokenResultBundle(account, cookie);
        } else {
            // Any other result subtype falls through to an unsupported-operation error that names
            // its class.
            return createErrorResultBundle(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, "Unable to handle CreateSessionTask.Result of type " + result.getClass().getName());
        }
    }

    @Override
    Bundle refreshAuthToken(AccountAuthenticatorResponse response, Account account, AcsTokenType tokenType, Bundle loginOptions) throws NetworkErrorException {
        // Rebuilds the key from the stored id and password. The empty extra Bundle means only the
        // server's user data is written back.
        String keyId = getUserData(account, EXTRA_SIGNING_KEY_ID);
        String keyValue = getPassword(account);
        SigningKey signingKey = SigningKey.from(keyId, keyValue);
        CreateSessionRequest request = CreateSessionRequest.create(tokenType, signingKey);
        return createSession(account, tokenType, request, new Bundle());
    }
}
