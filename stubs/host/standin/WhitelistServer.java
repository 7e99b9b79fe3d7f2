// Stand-in for the authenticator whitelist host (WhitelistProvider's URL): serves its whitelist JSON, the apps
// allowed to share this app's accounts with their signature hashes.
package standin;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class WhitelistServer {
    public static final String HOST = "config.example";

    /** The list as served: this app, with the SHA-1 of the certificate that SignedPackageManager gives it. */
    public static final String SERVED =
            "[{\"packageName\":\"com.pelvidor\",\"signatureHash\":\"78D53D705F83A83A517959356FD9DD38A79E0E15\"}]";

    /** The entries served; a test may change them, as the real list changes. Null answers 404. */
    public volatile String whitelistJson = SERVED;

    MockResponse dispatch(RecordedRequest request) {
        if (!request.getRequestUrl().encodedPath().equals("/android_app_signatures.json") || whitelistJson == null) {
            return new MockResponse().setResponseCode(404);
        }
        return SignInServer.json(200, whitelistJson);
    }
}
