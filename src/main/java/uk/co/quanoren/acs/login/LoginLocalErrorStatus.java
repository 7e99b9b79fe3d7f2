/*
 * Login result for a failure that happened on the device, carried as a Parcelable. When finished
 * it reports AccountManager.ERROR_CODE_NETWORK_ERROR, whatever the throwable's type, to the
 * authenticator response, with the throwable's message as the text.
 */
package uk.co.quanoren.acs.login;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

public class LoginLocalErrorStatus extends LoginStatus implements Parcelable {

    public static final Parcelable.Creator<LoginLocalErrorStatus> CREATOR = new Parcelable.Creator<LoginLocalErrorStatus>() {
        @Override
        public LoginLocalErrorStatus createFromParcel(Parcel parcel) {
            return new LoginLocalErrorStatus(parcel);
        }

        @Override
        public LoginLocalErrorStatus[] newArray(int i) {
            return new LoginLocalErrorStatus[i];
        }
    };

    private final int errorCode;
    private final String errorMessage;

    /**
     * The code is the same for every throwable, and only the message is kept; the throwable itself
     * is not stored.
     */
    public LoginLocalErrorStatus(AccountAuthenticatorResponse response, Throwable throwable) {
        super(response);
        errorCode = AccountManager.ERROR_CODE_NETWORK_ERROR;
        errorMessage = throwable.getMessage();
    }

    public LoginLocalErrorStatus(Parcel parcel) {
        super(parcel);
        // Read after the base class's response and in the same order writeToParcel writes them.
        // Changing one order without the other misreads the parcel.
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
