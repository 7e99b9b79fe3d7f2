/*
 * Runs the create-session sequence and turns every outcome into a Result. It POSTs the request,
 * then on success reads a cookie location from the body. Next it GETs that location to collect the
 * cookie from Set-Cookie headers, and GETs the request URL again with that cookie to read the
 * session info. A non-success status becomes a remote failure parsed from the error body.
 * Exceptions become local failures wrapping Android account exceptions.
 */
package uk.co.quanoren.acs.session;

import android.accounts.AuthenticatorException;
import android.accounts.NetworkErrorException;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import uk.co.quanoren.acs.network.AcsClient;
import uk.co.quanoren.acs.network.AcsHeaders;
import uk.co.quanoren.acs.network.AcsResponse;
import uk.co.quanoren.acs.network.SimpleAcsRequest;
import uk.co.quanoren.parser.JsonParser;

public class CreateSessionTask {
    private final AcsClient client;
    private final JsonParser jsonParser;

    public CreateSessionTask(AcsClient client, JsonParser jsonParser) {
        this.client = client;
        this.jsonParser = jsonParser;
    }

    /**
     * JSON errors and all other exceptions become AuthenticatorException, while IOException
     * becomes NetworkErrorException. The specific catches must come before the catch of Exception
     * for this mapping to hold.
     */
    public Result execute(CreateSessionRequest request) {
        try {
            return performHttpRequest(request);

        } catch (JsonParseException e) {
            return new AcsCookieLocalFailure(new AuthenticatorException(e.getMessage()));
        } catch (IOException e) {
            return new AcsCookieLocalFailure(new NetworkErrorException(e.getMessage()));
        } catch (Exception e) {
            return new AcsCookieLocalFailure(new AuthenticatorException(e.getMessage()));
        }
    }

    private Result performHttpRequest(CreateSessionRequest request) throws IOException, JsonParseException {
        AcsResponse response = client.perform(request);
        InputStream inputStream = null;

        try {
            int statusCode = response.getCode();
            String message = response.getMessage();
            // Statuses 200 to 399 count as success, so a 302 reply's body is also read as the
            // location JSON.
            if (isSuccess(statusCode)) {

                inputStream = response.getInputStream();
                CookieLocation cookieLocation = CookieLocation.from(inputStream, jsonParser);

                AcsCookie acsCookie = collectCookie(cookieLocation.asURL());
                // Session info is fetched with a GET on the same URL the create-session POST used,
                // carrying the new cookie.
                SessionInfo sessionInfo = collectSessionInfo(request.getURL(), acsCookie);

                return new AcsCookieCollected(acsCookie, sessionInfo.getDisplayName(), sessionInfo.getExternalId());

            } else {
                inputStream = response.getInputStream();
                CreateSessionFailure remoteFailure = CreateSessionFailure.from(statusCode, message, inputStream, jsonParser);
                return new AcsCookieRemoteFailure(remoteFailure.getCode(), remoteFailure.getMessage());
            }

        } finally {
            // Only the stream of the first response is closed here; the later calls close their
            // own streams.
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    private AcsCookie collectCookie(URL cookieUrl) throws IOException {
        SimpleAcsRequest request = SimpleAcsRequest.newGetRequest(cookieUrl);
        AcsResponse response = client.perform(request);
        // The cookie comes only from the response's Set-Cookie headers; the body is not read, only
        // closed.
        response.getInputStream().close();
        return AcsCookie.from(response.getHeaders());
    }

    private SessionInfo collectSessionInfo(URL sessionUrl, AcsCookie acsCookie) throws IOException {
        // The cookie's string form goes into the Cookie header.
        AcsHeaders headers = new AcsHeaders.Builder().cookie(acsCookie.toString()).build();
        SimpleAcsRequest request = SimpleAcsRequest.newGetRequest(sessionUrl, headers);
        AcsResponse response = client.perform(request);
        InputStream inputStream = response.getInputStream();
        try {
            return SessionInfo.from(inputStream, jsonParser);
        } finally {
            inputStream.close();
        }
    }

    private boolean isSuccess(int statusCode) {
        // Same 200-399 range as GetSessionInfoTask.isSuccess.
        return statusCode >= 200 && statusCode < 400;
    }

    /**
     * Marker for outcomes; execute returns AcsCookieCollected, AcsCookieLocalFailure or
     * AcsCookieRemoteFailure.
     */
    public interface Result {
    }

    /**
     * CookieLoaderCallbacks calls one of these per finished load, chosen by the result's class.
     */
    public interface Listener {
        void onSuccess(AcsCookieCollected cookieCollected);

        void onLocalFailure(AcsCookieLocalFailure localFailure);

        void onRemoteFailure(AcsCookieRemoteFailure remoteFailure);
    }
}
