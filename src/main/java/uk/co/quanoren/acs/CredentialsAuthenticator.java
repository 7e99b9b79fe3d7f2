/*
 * Username-and-password side of the ACS authenticator. Adding an account returns an intent that
 * opens AcsLoginActivity. Refreshing a token creates a session from the account name and the
 * stored password, then stores the new cookie, falls back to the login screen, or reports a
 * network error. It accepts every add and refresh request, so AcsAccountAuthenticator uses it
 * whenever the signing-key authenticator declines.
 */
package uk.co.quanoren.acs;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import uk.co.quanoren.acs.login.AcsLoginActivity;
import uk.co.quanoren.acs.network.AcsClient;
import uk.co.quanoren.acs.session.AcsCookie;
import uk.co.quanoren.acs.session.AcsCookieCollected;
import uk.co.quanoren.acs.session.AcsCookieLocalFailure;
import uk.co.quanoren.acs.session.AcsCookieRemoteFailure;
import uk.co.quanoren.acs.session.AcsTokenType;
import uk.co.quanoren.acs.session.AuthCredentials;
import uk.co.quanoren.acs.session.CreateSessionRequest;
import uk.co.quanoren.acs.session.CreateSessionTask;
import uk.co.quanoren.parser.JsonParser;

class CredentialsAuthenticator extends SimplifiedAuthenticator {

    private final Context context;

    protected CredentialsAuthenticator(final Context context, final AccountManager accountManager, final AcsClient httpClient,
                                       final JsonParser jsonParser) {
        super(accountManager, httpClient, jsonParser);
        this.context = context;
    }

    @Override
    public Bundle addAccount(final AccountAuthenticatorResponse response, final String accountType,
                             final AcsTokenType tokenType, final Bundle options) throws NetworkErrorException {
        // The account name is null because a new account has no name yet, so the login screen
        // starts empty.
        return createLoginBundleForSystemPrompt(response, accountType, null, tokenType, options);
    }

    private Bundle createLoginBundleForSystemPrompt(final AccountAuthenticatorResponse response, final String accountType,
                                                    final String accountName, final AcsTokenType tokenType, final Bundle options) {
        // The system launches the intent placed under KEY_INTENT, and the login activity reports
        // back through the response the intent carries.
        Intent i = new Intent(context, AcsLoginActivity.class);
        i.putExtra(AcsLoginActivity.EXTRA_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        i.putExtra(AcsLoginActivity.EXTRA_ACCOUNT_NAME, accountName);
        i.putExtra(AcsLoginActivity.EXTRA_ACCOUNT_TYPE, accountType);
        i.putExtra(AcsLoginActivity.EXTRA_TOKEN_TYPE, tokenType.toString());
        // Options are added last, so an option whose key matches one of the extras above replaces
        // it; null options add nothing.
        i.putExtras(options != null ? options : new Bundle());
        Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, i);
        return result;
    }

    @Override
    public Bundle refreshAuthToken(final AccountAuthenticatorResponse response, final Account account,
                                   final AcsTokenType tokenType, final Bundle options) throws NetworkErrorException {
        CreateSessionTask.Result sessionResult = createSession(account, tokenType);

        // A server-side failure falls back to the login screen, with the account name filled in.
        if (sessionResult instanceof AcsCookieRemoteFailure) {
            return createLoginBundleForSystemPrompt(response, account.type, account.name, tokenType, options);
        }
        if (sessionResult instanceof AcsCookieLocalFailure) {
            // AccountManager delivers a NetworkErrorException from an authenticator to the caller
            // as an IOException.
            throw new NetworkErrorException(((AcsCookieLocalFailure) sessionResult).getException());
        }
        if (sessionResult instanceof AcsCookieCollected) {
            AcsCookieCollected result = (AcsCookieCollected) sessionResult;
            AcsCookie cookie = result.getCookie();
            // Stores the new cookie and the session's user data on the account, then returns the
            // cookie as the token result.
            updateAuthTokenAndUserData(account, tokenType, cookie, result.getUserData());
            return createCurrentAuthTokenResultBundle(account, cookie);
        }

        // Reached only when the result is none of the three known types.
        return createErrorResultBundle(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, "Unable to handle this scenario.");
    }

    private CreateSessionTask.Result createSession(final Account account, final AcsTokenType tokenType) {
        // The credentials are the account name plus the password stored with the account.
        CreateSessionRequest request = CreateSessionRequest.create(tokenType,
                AuthCredentials.from(account.name, getPassword(account)));
        return newCreateSessionTask().execute(request);
    }

    @Override
    boolean canHandleAddAccountWith(final Bundle options) {
        return true;
    }

    @Override
    boolean canHandleRefreshFor(Account account) {
        return true;
    }
}
