/*
 * Implements the Android account authenticator for one account type and splits the work between
 * two delegates. addAccount refuses a second account, resolves and checks the token type, then
 * uses the signing-key authenticator when it accepts the options and the credentials authenticator
 * otherwise. getAuthToken returns the cached cookie while it is valid, and otherwise refreshes
 * through whichever delegate accepts the account. Both delegates share the one HTTP client and
 * JSON parser built in the constructor.
 */
package uk.co.quanoren.acs;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

import uk.co.quanoren.AndroidLogger;
import uk.co.quanoren.acs.network.OkAcsClient;
import uk.co.quanoren.acs.network.UserAgent;
import uk.co.quanoren.acs.session.AcsCookie;
import uk.co.quanoren.acs.session.AcsTokenType;
import uk.co.quanoren.parser.JsonParser;
import uk.co.quanoren.parser.ParserFactory;

public class AcsAccountAuthenticator extends AbstractAccountAuthenticator {

    private static final String TAG = AcsAccountAuthenticator.class.getSimpleName();
    private final Context context;

    /**
     * Handles accounts added with a signing key, and is asked first on both the add path and the
     * refresh path.
     */
    private final SigningKeyAuthenticator signingKeyAuthenticator;
    /**
     * Fallback on both paths: it sends the user to the login screen, or creates a session from the
     * stored password.
     */
    private final CredentialsAuthenticator credentialsAuthenticator;
    private final AccountManager accountManager;

    public AcsAccountAuthenticator(final Context context) {
        super(context);
        this.context = context;
        accountManager = AccountManager.get(context);

        // One client and one parser are shared by both delegate authenticators.
        OkAcsClient client = OkAcsClient.newInstance(userAgent(), new AndroidLogger());
        JsonParser parser = ParserFactory.createJsonParser();
        signingKeyAuthenticator = new SigningKeyAuthenticator(accountManager, client, parser);
        credentialsAuthenticator = new CredentialsAuthenticator(context, accountManager, client, parser);
    }

    /**
     * Describes the app and device to the server: app name, version and build id from BuildConfig,
     * plus the Android release, the default locale and the device model.
     */
    public static UserAgent userAgent() {
        return new UserAgent.Builder()
                .appName(BuildConfig.APPLICATION_NAME)
                .appVersion(BuildConfig.VERSION_NAME)
                .androidVersion(Build.VERSION.RELEASE)
                .locale(Locale.getDefault())
                .device(Build.MODEL)
                .buildLifeId(BuildConfig.BUILD_LIFE_ID)
                .build();
    }

    @Override
    public Bundle addAccount(final AccountAuthenticatorResponse response, final String accountType, final String tokenType,
                             final String[] requiredFeatures, final Bundle options) throws NetworkErrorException {
        Log.d(TAG, "Asked to add new account for type:" + accountType + ", tokenType: " + tokenType);

        // Checked before the token type, so a second account is refused even when its token type
        // is unsupported; only one account of the type is allowed.
        if (hasAlreadyAccount(accountType)) {
            Log.w(TAG, "... multiple accounts not allowed.");
            return createMultipleAccountsNotSupportedResultBundle(tokenType);
        }

        // A null token type becomes the default from resources, so callers may leave it out.
        String safeTokenType = perhapsUsingDefault(tokenType);
        AcsTokenType acsTokenType = AcsTokenType.from(safeTokenType);
        if (!acsTokenType.isValid()) {
            Log.w(TAG, "... unsupported tokenType: " + tokenType);
            return createInvalidTokenTypeResultBundle(tokenType);
        }

        // Signing-key options take priority; any other options go to the credentials
        // authenticator, which accepts all of them.
        if (signingKeyAuthenticator.canHandleAddAccountWith(options)) {
            return signingKeyAuthenticator.addAccount(response, accountType, acsTokenType, options);
        }

        return credentialsAuthenticator.addAccount(response, accountType, acsTokenType, options);
    }

    /**
     * True when the system already holds any account of this type.
     */
    private boolean hasAlreadyAccount(final String accountType) {
        return accountManager.getAccountsByType(accountType).length > 0;
    }

    /**
     * Returns an error bundle, with the bad-request error code, carrying the localised message.
     */
    private Bundle createMultipleAccountsNotSupportedResultBundle(final String tokenType) {
        String errorMessage = context.getString(R.string.acs__unsupported_multiple_accounts_error_message);
        // Without a token type the error is also shown to the user.
        if (tokenType == null) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
        }
        return createErrorResultBundle(AccountManager.ERROR_CODE_BAD_REQUEST, errorMessage);
    }

    /**
     * Example: null gives the acs__default_token_type string, while any non-null value passes
     * through unchanged.
     */
    private String perhapsUsingDefault(final String tokenType) {
        return tokenType != null ? tokenType : context.getString(R.string.acs__default_token_type);
    }

    @Override
    public Bundle getAuthToken(final AccountAuthenticatorResponse response, final Account account,
                               final String tokenType, final Bundle options) throws NetworkErrorException {

        Log.d(TAG, "Asked to get auth token for account {name:" + account.name + ", type: " + account.type + "}, tokenType: " + tokenType);

        // Resolved the same way as in addAccount, but with no single-account check, because the
        // account already exists.
        AcsTokenType acsTokenType = AcsTokenType.from(perhapsUsingDefault(tokenType));
        if (!acsTokenType.isValid()) {
            Log.w(TAG, "... unsupported tokenType: " + tokenType);
            return createInvalidTokenTypeResultBundle(tokenType);
        }

        // peekAuthToken only reads the system's token cache and does not call the authenticator,
        // so a valid cached cookie is returned with no network call.
        AcsCookie currentCookie = AcsCookie.from(accountManager.peekAuthToken(account, acsTokenType.toString()));
        if (currentCookie.isValid()) {
            return credentialsAuthenticator.createCurrentAuthTokenResultBundle(account, currentCookie);
        } else {
            // Reached only when the cookie is invalid or missing: the signing-key authenticator
            // refreshes the accounts it recognises, and the credentials one handles all others.
            if (signingKeyAuthenticator.canHandleRefreshFor(account)) {
                return signingKeyAuthenticator.refreshAuthToken(response, account, acsTokenType, options);
            } else {
                return credentialsAuthenticator.refreshAuthToken(response, account, acsTokenType, options);
            }
        }
    }

    /**
     * Both the error code and the message come from resources, and the message is formatted with
     * the rejected token type.
     */
    private Bundle createInvalidTokenTypeResultBundle(final String tokenType) {
        int errorCode = context.getResources().getInteger(R.integer.acs__unsupported_token_type_error_code);
        String errorMessage = context.getString(R.string.acs__unsupported_token_type_error_message, tokenType);
        return credentialsAuthenticator.createErrorResultBundle(errorCode, errorMessage);
    }

    /**
     * Builds an error result from AccountManager's standard error-code and error-message keys.
     */
    private Bundle createErrorResultBundle(final int errorCode, final String errorMessage) {
        Bundle result = new Bundle();
        result.putInt(AccountManager.KEY_ERROR_CODE, errorCode);
        result.putString(AccountManager.KEY_ERROR_MESSAGE, errorMessage);
        return result;
    }

    @Override
    public Bundle editProperties(final AccountAuthenticatorResponse response, final String accountType) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public String getAuthTokenLabel(final String authTokenType) {
        // The label for a token type is formatted from a string resource using that type.
        return context.getString(R.string.acs__default_token_type_label, authTokenType);
    }

    @Override
    public Bundle confirmCredentials(final AccountAuthenticatorResponse response, final Account account,
                                     final Bundle options) throws NetworkErrorException {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public Bundle updateCredentials(final AccountAuthenticatorResponse response, final Account account,
                                    final String authTokenType, final Bundle options) throws NetworkErrorException {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public Bundle hasFeatures(final AccountAuthenticatorResponse response, final Account account,
                              final String[] features) throws NetworkErrorException {
        throw new UnsupportedOperationException("Not implemented yet");
    }
}
