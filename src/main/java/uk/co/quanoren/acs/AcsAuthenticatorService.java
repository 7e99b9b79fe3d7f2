/*
 * Android service that exposes the account authenticator to the system: it builds one
 * AcsAccountAuthenticator in onCreate and returns its binder to each bind request.
 */
package uk.co.quanoren.acs;

import android.accounts.AbstractAccountAuthenticator;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AcsAuthenticatorService extends Service {

    private AbstractAccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new AcsAccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return authenticator.getIBinder();
    }
}
