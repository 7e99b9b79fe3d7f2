/*
 * Turns the result of an AccountManager add-account request into AddAccountListener calls. A
 * result with an account name reports success. A result with only an error message, or an IO or
 * authenticator exception from the future, reports failure, and cancellation reports a cancel. The
 * token type is used only in warning messages.
 */
package uk.co.quanoren.acs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public class AddAccountCallback implements AccountManagerCallback<Bundle> {

    private static final String TAG = AddAccountCallback.class.getSimpleName();
    private static final String LOG_ERROR_TEMPLATE = " while trying to add account of type ";
    private final AddAccountListener listener;
    private final String authTokenType;

    public AddAccountCallback(final String authTokenType, final AddAccountListener listener) {
        this.listener = listener;
        this.authTokenType = authTokenType;
    }

    @Override
    public void run(final AccountManagerFuture<Bundle> future) {
        try {
            // run() is called after the request finishes, so getResult() either returns the bundle
            // or throws the request's exception.
            final Bundle result = future.getResult();
            log(result);

            String accountName = result.getString(AccountManager.KEY_ACCOUNT_NAME);
            String accountType = result.getString(AccountManager.KEY_ACCOUNT_TYPE);

            // When the result has neither a name nor an error message, as when a login intent came
            // back, no listener method is called.
            if (accountName != null) {
                log("Account added for " + accountName);
                listener.onAccountAdded(new Account(accountName, accountType));
            } else {
                final String errorMessage = result.getString(AccountManager.KEY_ERROR_MESSAGE);
                if (errorMessage != null) {
                    // Thrown here so that the catch below passes it to onAddAccountException, the
                    // same way as an error from the system.
                    throw new AuthenticatorException(errorMessage);
                }
            }
        } catch (OperationCanceledException e) {
            logW("OperationCanceledException", e);
            listener.onAddAccountCanceled();
        } catch (IOException e) {
            logW("IOException", e);
            listener.onAddAccountException(e);
        } catch (AuthenticatorException e) {
            logW("AuthenticatorException", e);
            listener.onAddAccountException(e);
        }
    }

    /**
     * Logs every key in the result at info level. Values are left out, as they can hold the auth
     * token.
     */
    private void log(final Bundle result) {
        Log.i(TAG, "Add account result:");
        for (String key : result.keySet()) {
            Log.i(TAG, "\tkey: " + key);
        }
    }

    private void log(final String msg) {
        Log.i(TAG, msg);
    }

    private void logW(final String msg, final Exception reason) {
        // Example: "IOException while trying to add account of type " followed by the token type.
        Log.w(TAG, msg + LOG_ERROR_TEMPLATE + authTokenType, reason);
    }
}
