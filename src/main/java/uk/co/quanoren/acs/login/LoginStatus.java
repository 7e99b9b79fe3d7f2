/*
 * Base for the Parcelable login results. It holds the AccountAuthenticatorResponse waiting on the
 * login and writes it first in every parcel. Subclasses choose in onFinish between
 * setErrorCallback and setResultCallback, both of which forward directly to that response.
 */
package uk.co.quanoren.acs.login;

import android.accounts.AccountAuthenticatorResponse;
import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value object encapsulating the result of a Login.
 * Used to notify the AccountManager of the status.
 */
public abstract class LoginStatus implements Parcelable {

    private final AccountAuthenticatorResponse accountManagerCallback;

    public LoginStatus(Parcel parcel) {
        // Reads the response using the framework's class loader; subclass constructors read their
        // own fields after this.
        this.accountManagerCallback = parcel.readParcelable(AccountAuthenticatorResponse.class.getClassLoader());
    }

    public LoginStatus(AccountAuthenticatorResponse accountManagerCallback) {
        this.accountManagerCallback = accountManagerCallback;
    }

    /**
     * Each subclass shown reports through one of the two callbacks below; the Activity is passed
     * so a subclass can also set its result.
     */
    abstract public void onFinish(Activity host);

    protected void setErrorCallback(int errorCode, String errorMessage) {
        accountManagerCallback.onError(errorCode, errorMessage);
    }

    protected void setResultCallback(Bundle result) {
        accountManagerCallback.onResult(result);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(accountManagerCallback, i);
    }

}
