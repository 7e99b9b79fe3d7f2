/*
 * Login result for a failure reported by the server, carried as a Parcelable. When finished it
 * passes AccountManager.ERROR_CODE_REMOTE_EXCEPTION and the given message to the authenticator
 * response. The code is fixed at construction and travels in the parcel alongside the message.
 */
package uk.co.quanoren.acs.login;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

public class LoginRemoteErrorStatus extends LoginStatus implements Parcelable {
    public static final Creator<LoginRemoteErrorStatus> CREATOR = new Creator<LoginRemoteErrorStatus>() {
        @Override
        public LoginRemoteErrorStatus createFromParcel(Parcel parcel) {
            return new LoginRemoteErrorStatus(parcel);
        }

        @Override
        public LoginRemoteErrorStatus[] newArray(int i) {
            return new LoginRemoteErrorStatus[i];
        }
    };

    private final int errorCode;
    private final String errorMessage;

    /**
     * Every instance built here uses the remote-exception code; only the message comes from the
     * caller.
     */
    public LoginRemoteErrorStatus(AccountAuthenticatorResponse response, String errorMessage) {
        super(response);
        this.errorCode = AccountManager.ERROR_CODE_REMOTE_EXCEPTION;
        this.errorMessage = errorMessage;
    }

    public LoginRemoteErrorStatus(Parcel parcel) {
        super(parcel);
        // Read after the base class's response and in the same order writeToParcel writes them,
        // code first and then message.
        errorCode = parcel.readInt();
        errorMessage = parcel.readString();
    }

    @Override
    public void onFinish(Activity host) {
        setErrorCallback(errorCode, errorMessage);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(errorCode);
        parcel.writeString(errorMessage);
    }

    @Override public int describeContents() { return 0; }

}
