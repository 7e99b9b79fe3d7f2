// Stand-in for the authenticator whitelist host (WhitelistProvider's URL): serves its whitelist JSON, the apps
// allowed to share this app's accounts with their signature hashes.
package standin;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class WhitelistServer {
    public static final String HOST = "config.example";

    /** The entries served; a test may change them, as the real list changes. Null answers 404. */
    public volatile String whitelistJson =
            "[{\"packageName\":\"com.pelvidor\",\"signatureHash\":\"DA39A3EE5E6B4B0D3255BFEF95601890AFD80709\"}]";

    MockResponse dispatch(RecordedRequest request) {
        if (!request.getRequestUrl().encodedPath().equals("/android_app_signatures.json") || whitelistJson == null) {
            return new MockResponse().setResponseCode(404);
        }
        return SignInServer.json(200, whitelistJson);
    }
}
