/*
 * Successful outcome of a create-session run: the collected cookie plus the user's display name
 * and external id from the session info call.
 */
package uk.co.quanoren.acs.session;

import android.os.Bundle;

public class AcsCookieCollected implements CreateSessionTask.Result {
    private final AcsCookie cookie;
    private final String displayName;
    private final String externalId;

    AcsCookieCollected(AcsCookie cookie, String displayName, String externalId) {
        this.cookie = cookie;
        this.displayName = displayName;
        this.externalId = externalId;
    }

    public AcsCookie getCookie() {
        return cookie;
    }

    /**
     * Builds a new two-entry Bundle on each call, keyed "EXTRA_EXTERNAL_ID" and
     * "EXTRA_DISPLAY_NAME"; either value may be null if the session info lacked it.
     */
    public Bundle getUserData() {
        Bundle userData = new Bundle(2);
        userData.putString("EXTRA_EXTERNAL_ID", externalId);
        userData.putString("EXTRA_DISPLAY_NAME", displayName);
        return userData;
    }
}
