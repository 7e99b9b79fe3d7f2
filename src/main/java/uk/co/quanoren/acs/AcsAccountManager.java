/*
 * Wraps Android's AccountManager for one account type, which is read from resources. It treats the
 * first account of that type as the app's single account and reads that account's user data. It
 * can add an account through the login activity or silently with a signing key. It tracks whether
 * the account is registered as a "true"/"false" user-data string, fetches and invalidates cookies
 * held as auth tokens, and removes the account on logout. Instances come from get().
 */
package uk.co.quanoren.acs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.io.IOException;

import uk.co.quanoren.acs.login.AcsLoginActivity;
import uk.co.quanoren.acs.session.CreateSessionUrl;
import uk.co.quanoren.acs.session.GetSessionInfoTask;
import uk.co.quanoren.acs.session.SigningKey;
import uk.co.quanoren.acs.signup.SignUpUrl;

public class AcsAccountManager {

    /**
     * User-data key holding "true" or "false"; a missing value reads as false.
     */
    public static final String IS_REGISTERED = "IS_REGISTERED";
    public static final String EXTRA_EXTERNAL_ID = "EXTRA_EXTERNAL_ID";
    public static final String EXTRA_DISPLAY_NAME = "EXTRA_DISPLAY_NAME";

    public static final String ACTION_LOGGED_OUT = "com.newsuk.uk.co.news.am.acs.LOGGED_OUT";

    private final AccountManager accountManager;

    private final String accountType;

    private final String anonymousAccountName;

    /**
     * Sent with a signing-key add as the IS_REGISTERED option string.
     */
    public enum RegisteredStatus {
        REGISTERED,
        NOT_REGISTERED;

        boolean isRegistered() {
            return this == REGISTERED;
        }
    }

    private AcsAccountManager(final AccountManager accountManager, final String accountType, final String anonymousAccountName) {
        this.accountManager = accountManager;
        this.accountType = accountType;
        this.anonymousAccountName = anonymousAccountName;
    }

    public boolean hasAccount() {
        return getAccount() != null;
    }

    /**
     * Only the first account of the type is used; the result is null when there is none, which
     * hasAccount() turns into false.
     */
    public Account getAccount() {
        final Account[] accounts = accountManager.getAccountsByType(accountType);
        return accounts.length > 0 ? accounts[0] : null;
    }

    public String getExternalIdFor(Account account) {
        return accountManager.getUserData(account, EXTRA_EXTERNAL_ID);
    }

    /**
     * Runs GetSessionInfoTask for the session behind the cookie and returns only its external id.
     */
    public String blockingGetExternalIdFromCookie(String cookie, CreateSessionUrl createSessionUrl) {
        return new GetSessionInfoTask(cookie, createSessionUrl).execute().getExternalId();
    }

    public String getDisplayNameFor(Account account) {
        return accountManager.getUserData(account, EXTRA_DISPLAY_NAME);
    }

    public void startAddAccountUsingActivity(final Activity activity, final AddAccountListener listener,
            final String authTokenType, final SignUpUrl signUpUrl) {
        startAddAccountUsingActivity(activity, listener, authTokenType, signUpUrl, null, null);
    }

    /**
     * The activity lets AccountManager start the login intent that the authenticator returns; with
     * a null handler, the callback runs on the main thread.
     */
    public void startAddAccountUsingActivity(final Activity activity, final AddAccountListener listener,
                                             final String authTokenType, final SignUpUrl signUpUrl, final RemoteViews backgroundView, final RemoteViews topView) {

        final AccountManagerCallback<Bundle> callback = new AddAccountCallback(authTokenType, listener);
        accountManager.addAccount(accountType, authTokenType, null,
                createOptionsBundleFrom(signUpUrl, backgroundView, topView),
                activity, callback, null);
    }

    /**
     * Only supplied values are added, so the login activity sees a key only when its value was
     * given.
     */
    private static Bundle createOptionsBundleFrom(final SignUpUrl signUpUrl,
            final RemoteViews backgroundView, final RemoteViews topView) {
        Bundle options = new Bundle();
        // SignUpUrl.NONE means there is no sign-up link, so the key is left out.
        if (!SignUpUrl.NONE.equals(signUpUrl)) {
            options.putString(AcsLoginActivity.EXTRA_SIGNUP_URL, signUpUrl.toString());
        }
        if (backgroundView != null) {
            options.putParcelable(AcsLoginActivity.EXTRA_BACKGROUND_VIEW, backgroundView);
        }
        if (topView != null) {
            options.putParcelable(AcsLoginActivity.EXTRA_HEADER_VIEW, topView);
        }
        return options;
    }

    /**
     * Adds an account using a signing key, under the anonymous account name.
     * @param listener to listen for account creation.
     * @param authTokenType to be used with the new account.
     * @param signingKey to be used with the new account.
     */
    public void startAddAccountUsingSigningKey(AddAccountListener listener, String authTokenType, SigningKey signingKey) {
        final AccountManagerCallback<Bundle> callback = new AddAccountCallback(authTokenType, listener);

        final Bundle options = new Bundle();
        options.putString(SigningKeyAuthenticator.EXTRA_ACCOUNT_NAME, anonymousAccountName);
        options.putString(SigningKeyAuthenticator.EXTRA_SIGNING_KEY_ID, signingKey.getKeyId());
        options.putString(SigningKeyAuthenticator.EXTRA_SIGNING_KEY_VALUE, signingKey.getKeyValue());

        // No activity is passed, so a login intent returned by the authenticator is not launched.
        // The callback then sees neither an account name nor an error, and calls no listener
        // method.
        accountManager.addAccount(accountType, authTokenType, null, options, null, callback, null);
    }

    /**
     * Adds an account using a signing key, under the anonymous account name, recording its registered status.
     */
    public void startAddAccountUsingSigningKey(AddAccountListener listener, String authTokenType, SigningKey signingKey, RegisteredStatus registeredStatus) {
        final AccountManagerCallback<Bundle> callback = new AddAccountCallback(authTokenType, listener);

        final Bundle options = new Bundle();
        options.putString(SigningKeyAuthenticator.EXTRA_ACCOUNT_NAME, anonymousAccountName);
        options.putString(SigningKeyAuthenticator.EXTRA_SIGNING_KEY_ID, signingKey.getKeyId());
        options.putString(SigningKeyAuthenticator.EXTRA_SIGNING_KEY_VALUE, signingKey.getKeyValue());
        // Stored as the string "true" or "false", matching how hasRegisteredAccount parses it.
        options.putString(IS_REGISTERED, Boolean.toString(registeredStatus.isRegistered()));

        accountManager.addAccount(accountType, authTokenType, null, options, null, callback, null);
    }

    /**
     * Example: the account carries the anonymous name and IS_REGISTERED is unset, so
     * parseBoolean(null) is false and this returns true.
     */
    public boolean hasAnonymousAccount() {
        return hasIapAccount() && !hasRegisteredAccount();
    }

    public boolean hasIapAccount() {
        if (!hasAccount()) {
            return false;
        }
        return anonymousAccountName.equals(getAccount().name);
    }

    public boolean hasRegisteredAccount() {
        // Any value other than "true" (ignoring case), including null, counts as not registered.
        return hasAccount() && Boolean.parseBoolean(accountManager.getUserData(getAccount(), IS_REGISTERED));
    }

    /**
     * Throws IllegalStateException when no account exists, instead of doing nothing.
     */
    public void markAccountAsRegistered() {
        if (!hasAccount()) {
            throw new IllegalStateException("No account found.");
        }
        accountManager.setUserData(getAccount(), IS_REGISTERED, Boolean.TRUE.toString());
    }

    public String blockingGetCookie(final Account account, final String tokenType) throws AuthenticatorException,
            OperationCanceledException, IOException {
        return blockingGetCookie(account, tokenType, null);
    }

    public String blockingGetCookie(final Account account, final String tokenType, Activity activity) throws AuthenticatorException,
            OperationCanceledException, IOException {
        // With an activity, AccountManager can start the login screen itself; without one,
        // notifyAuthFailure set to true makes it post a notification when the authenticator needs
        // user input.
        AccountManagerFuture<Bundle> future = activity != null ?
                accountManager.getAuthToken(account, tokenType, null, activity, null, null) :
                accountManager.getAuthToken(account, tokenType, null, true, null, null);
        // getResult() blocks until the authenticator answers, so this must not run on the main
        // thread; it throws the declared exceptions when the request fails or is cancelled.
        Bundle bundle = future.getResult();
        // Null when the result carries no token, as happens when a login intent comes back
        // instead.
        return bundle.getString(AccountManager.KEY_AUTHTOKEN);
    }

    /**
     * Use this method to clear a password in case of a failed login attempt.
     */
    public void clearPassword(Account account){
        accountManager.clearPassword(account);
    }

    /**
     * Use this method to clear a token in case of a failed login attempt.
     */
    public void invalidateAuthToken(String iapToken) {
        // Removes the token from the system cache, so the next getAuthToken reaches the
        // authenticator and refreshes it.
        accountManager.invalidateAuthToken(accountType, iapToken);
    }

    /**
     * Sets a token of the given token type for a given account.
     */
    public void setAuthToken(Account account, String authTokenType, String token) {
        accountManager.setAuthToken(account, authTokenType, token);
    }

    public boolean addAccount(String accountName, String password) {
        final Account account = new Account(accountName, accountType);
        // addAccountExplicitly returns false when the account already exists or cannot be added;
        // no user data is set here.
        return accountManager.addAccountExplicitly(account, password, null);
    }

    /**
     * Removes the account with no callback; does nothing when there is no account.
     */
    public void logout() {
        final Account account = getAccount();
        if (account != null) {
            accountManager.removeAccount(account, null, null);
        }
    }

    public static AcsAccountManager get(final Context context) {
        // The application context is used so the manager keeps no reference to a caller's
        // activity.
        final Context applicationContext = context.getApplicationContext();
        final Resources resources = applicationContext.getResources();
        final String accountType = resources.getString(R.string.acs__account_type);
        final String anonymousAccountName = resources.getString(R.string.acs__account_type);

        final AccountManager accountManager = AccountManager.get(applicationContext);
        return new AcsAccountManager(accountManager, accountType, anonymousAccountName);
    }

    public static Intent createSignUpIntent(SignUpUrl signUpUrl) {
        // Opens the sign-up address with ACTION_VIEW.
        return new Intent(Intent.ACTION_VIEW, signUpUrl.asUri());
    }

}
