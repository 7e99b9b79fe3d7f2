/*
 * Login result for a cancelled sign-in, passed around as a Parcelable. When finished it reports
 * AccountManager.ERROR_CODE_CANCELED with a fixed message to the waiting authenticator response.
 * It adds no fields, so its parcel carries only the response written by the base class.
 */
package uk.co.quanoren.acs.login;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

public class LoginCanceledStatus extends LoginStatus implements Parcelable {

    /**
     * Lets Android rebuild the status from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<LoginCanceledStatus> CREATOR = new Parcelable.Creator<LoginCanceledStatus>() {
        @Override
        public LoginCanceledStatus createFromParcel(Parcel parcel) {
            return new LoginCanceledStatus(parcel);
        }

        @Override
        public LoginCanceledStatus[] newArray(int i) {
            return new LoginCanceledStatus[i];
        }
    };

    public LoginCanceledStatus(AccountAuthenticatorResponse response) {
        super(response);
    }

    public LoginCanceledStatus(Parcel parcel) {
        super(parcel);
    }

    @Override
    public void onFinish(Activity host) {
        // Reports only to the authenticator response; the host Activity's result is left
        // unchanged.
        setErrorCallback(AccountManager.ERROR_CODE_CANCELED, "This message will be ignored...");
    }

    @Override public int describeContents() { return 0; }

}
