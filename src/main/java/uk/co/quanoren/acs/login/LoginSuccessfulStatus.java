/*
 * Login result for a successful sign-in, carried as a Parcelable. It holds the account name,
 * account type and session cookie. The cookie travels in the parcel as its string form and is
 * rebuilt with AcsCookie.from. When finished it gives the authenticator response a bundle with the
 * name, the type and the cookie string as the auth token, then sets the hosting Activity's result
 * to OK.
 */
package uk.co.quanoren.acs.login;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import uk.co.quanoren.acs.session.AcsCookie;

public class LoginSuccessfulStatus extends LoginStatus implements Parcelable {
    public static final Parcelable.Creator<LoginSuccessfulStatus> CREATOR = new Parcelable.Creator<LoginSuccessfulStatus>() {
        @Override
        public LoginSuccessfulStatus createFromParcel(Parcel parcel) {
            return new LoginSuccessfulStatus(parcel);
        }

        @Override
        public LoginSuccessfulStatus[] newArray(int i) {
            return new LoginSuccessfulStatus[i];
        }
    };

    private final String accountName;
    private final String accountType;
    private final AcsCookie cookie;

    public LoginSuccessfulStatus(AccountAuthenticatorResponse response, String accountName, String accountType,
                                 AcsCookie cookie) {
        super(response);
        this.accountName = accountName;
        this.accountType = accountType;
        this.cookie = cookie;
    }

    public LoginSuccessfulStatus(Parcel parcel) {
        super(parcel);
        accountName = parcel.readString();
        accountType = parcel.readString();
        // Rebuilt from the same string writeToParcel stores, so AcsCookie's toString and from must
        // stay matched.
        cookie = AcsCookie.from(parcel.readString());
    }

    @Override
    public void onFinish(Activity host) {
        Bundle result = new Bundle();
        // Standard AccountManager result keys; the cookie's string form serves as the auth token.
        result.putString(AccountManager.KEY_ACCOUNT_NAME, accountName);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        result.putString(AccountManager.KEY_AUTHTOKEN, cookie.toString());

        setResultCallback(result);

        // Also report success through the Activity result
        host.setResult(Activity.RESULT_OK);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The response goes first, then name, type and cookie string, matching the read order in
        // the Parcel constructor.
        super.writeToParcel(parcel, i);
        parcel.writeString(accountName);
        parcel.writeString(accountType);
        parcel.writeString(cookie.toString());
    }

    @Override public int describeContents() { return 0; }

}
