/*
 * Fetches session info for an existing cookie with a GET to the session URL. It wraps the outcome
 * as collected info, a remote failure carrying the HTTP status, or a local failure. Each instance
 * builds its own HTTP client and JSON parser, and exceptions are mapped to Android account
 * exceptions in the same way as CreateSessionTask.
 */
package uk.co.quanoren.acs.session;

import android.accounts.AuthenticatorException;
import android.accounts.NetworkErrorException;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;

import uk.co.quanoren.AndroidLogger;
import uk.co.quanoren.acs.AcsAccountAuthenticator;
import uk.co.quanoren.acs.network.AcsClient;
import uk.co.quanoren.acs.network.AcsHeaders;
import uk.co.quanoren.acs.network.AcsResponse;
import uk.co.quanoren.acs.network.OkAcsClient;
import uk.co.quanoren.acs.network.SimpleAcsRequest;
import uk.co.quanoren.parser.JsonParser;
import uk.co.quanoren.parser.ParserFactory;

public class GetSessionInfoTask {

    private final AcsClient client;
    private final JsonParser jsonParser;
    private final String cookie;
    private final CreateSessionUrl createSessionUrl;

    public GetSessionInfoTask(String cookie, CreateSessionUrl createSessionUrl) {
        // The client and parser are created here, not passed in, so each task object uses a fresh
        // client.
        this.client = OkAcsClient.newInstance(AcsAccountAuthenticator.userAgent(), new AndroidLogger());
        this.jsonParser = ParserFactory.createJsonParser();
        this.cookie = cookie;
        this.createSessionUrl = createSessionUrl;
    }

    public Result execute() {
        // JSON errors and all other exceptions become AuthenticatorException, while IOException
        // becomes NetworkErrorException. The specific catches must come before the catch of
        // Exception for this mapping to hold.
        try {
            return performHttpRequest();

        } catch (JsonParseException e) {
            return new SessionInfoLocalFailure(new AuthenticatorException(e.getMessage()));
        } catch (IOException e) {
            return new SessionInfoLocalFailure(new NetworkErrorException(e.getMessage()));
        } catch (Exception e) {
            return new SessionInfoLocalFailure(new AuthenticatorException(e.getMessage()));
        }
    }

    private Result performHttpRequest() throws IOException, JsonParseException {
        // The cookie string is sent as the Cookie header of a plain GET.
        AcsHeaders headers = new AcsHeaders.Builder().cookie(cookie).build();
        SimpleAcsRequest request = SimpleAcsRequest.newGetRequest(createSessionUrl.asURL(), headers);
        AcsResponse response = client.perform(request);

        int statusCode = response.getCode();
        String message = response.getMessage();

        // 200-399 counts as success, as in CreateSessionTask.
        if (isSuccess(statusCode)) {
            InputStream inputStream = response.getInputStream();
            try {
                return new SessionInfoCollected(SessionInfo.from(inputStream, jsonParser));
            } finally {
                inputStream.close();
            }
        }

        // Remote failures keep only the HTTP status and message. The error body is not read, only
        // closed.
        response.getInputStream().close();
        return new SessionInfoRemoteFailure(statusCode, message);
    }

    private boolean isSuccess(int statusCode) {
        return statusCode >= 200 && statusCode < 400;
    }

    /**
     * Every outcome answers getExternalId. A local failure returns
     * SessionInfo.ERROR_UNKNOWN_EXTERNAL_ID rather than throwing.
     */
    public interface Result {
        String getExternalId();
    }

    /**
     * Takes the create-session outcome types rather than this task's own Result types.
     */
    public interface Listener {
        void onSuccess(AcsCookieCollected cookieCollected);

        void onLocalFailure(AcsCookieLocalFailure localFailure);

        void onRemoteFailure(AcsCookieRemoteFailure remoteFailure);
    }
}
