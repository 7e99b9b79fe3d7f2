/*
 * Turns the two kinds of sign-in failure into text and passes it to the LoginView. A local failure
 * is mapped by its exception type to a string resource, falling back to the exception's own
 * message. A remote failure is mapped by its numeric error code, falling back to the message
 * carried by the failure. clearError forwards straight to the view.
 */
package uk.co.quanoren.acs.login;

import android.accounts.AuthenticatorException;
import android.accounts.NetworkErrorException;
import android.content.res.Resources;

import uk.co.quanoren.acs.R;
import uk.co.quanoren.acs.session.AcsCookieLocalFailure;
import uk.co.quanoren.acs.session.AcsCookieRemoteFailure;

/**
 * Simple wrapper around LoginView
 * Responsible for extracting the error message from the received result and notifying the LoginView
 */
public class LoginErrorDisplayer {

    /**
     * Remote error codes that have their own string resource; any other code uses the failure's
     * own message.
     */
    static final int ERROR_CODE_INVALID_USERNAME_AND_PASSWORD = 6;
    static final int ERROR_CODE_ACCOUNT_LOCKED = 9;

    private final Resources resources;


    private final LoginView loginView;

    /**
     * Takes the resources separately from the view; from supplies them from the view itself.
     */
    LoginErrorDisplayer(Resources resources, LoginView loginView) {
        this.resources = resources;
        this.loginView = loginView;
    }

    public static LoginErrorDisplayer from(LoginView loginView) {
        return new LoginErrorDisplayer(loginView.getResources(), loginView);
    }

    public void showError(AcsCookieLocalFailure failure) {
        showError(getErrorFrom(failure));
    }

    public void clearError() {
        loginView.clearError();
    }

    private String getErrorFrom(AcsCookieLocalFailure failure) {
        Exception e = failure.getException();
        // Example: a NetworkErrorException yields the network string, and any exception type not
        // listed yields its getMessage.
        if (e instanceof AuthenticatorException) {
            return resources.getString(R.string.acs__error_authenticator_error);
        } else if (e instanceof NetworkErrorException) {
            return resources.getString(R.string.acs__error_network_error);
        } else {
            return e.getMessage(); // FIXME is this ever suitable?
        }
    }

    public void showError(AcsCookieRemoteFailure failure) {
        showError(getErrorMessageFrom(failure));
    }

    private String getErrorMessageFrom(AcsCookieRemoteFailure failure) {
        int errorCode = failure.getErrorCode();
        // Example: code 9 gives the account-locked string, and code 6 gives the invalid username
        // and password string.
        switch (errorCode) {
        case ERROR_CODE_INVALID_USERNAME_AND_PASSWORD:
            return resources.getString(R.string.acs__error_invalid_username_and_password);
        case ERROR_CODE_ACCOUNT_LOCKED:
            return resources.getString(R.string.acs__error_account_locked);
        default:
            return failure.getErrorMessage();
        }
    }

    private void showError(CharSequence error) {
        loginView.showError(error);
    }

}
