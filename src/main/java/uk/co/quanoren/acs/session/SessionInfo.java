/*
 * Parsed session info reply, holding the user's display name and external id read from the JSON
 * fields "displayName" and "externalId".
 */
package uk.co.quanoren.acs.session;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStream;

import uk.co.quanoren.parser.JsonParser;

public class SessionInfo {
    /**
     * Returned as the external id by SessionInfoLocalFailure when no session info could be read.
     */
    public static final String ERROR_UNKNOWN_EXTERNAL_ID = "unknownError";

    private final String displayName;
    private final String externalId;

    private SessionInfo(String displayName, String externalId) {
        this.displayName = displayName;
        this.externalId = externalId;
    }

    public static SessionInfo from(InputStream encodedResponse, JsonParser jsonParser) throws IOException {
        // A field missing from the JSON stays null in the resulting object.
        Response response = jsonParser.fromJson(encodedResponse, Response.class);
        return new SessionInfo(response.displayName, response.externalId);
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getExternalId() {
        return externalId;
    }

    @Override
    public String toString() {
        // For name "Ann" and id "42" this yields "DisplayName: Ann\nExternalId: 42"; a null field
        // prints as "null".
        String displayName = "DisplayName: " + this.displayName;
        String externalId = "ExternalId: " + this.externalId;
        return displayName + "\n" + externalId;
    }

    static class Response {
        @SerializedName("displayName")
        String displayName;
        @SerializedName("externalId")
        String externalId;
    }
}
