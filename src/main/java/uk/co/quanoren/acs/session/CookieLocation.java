/*
 * Reads the JSON reply of a successful create-session call and keeps its "location" field as a
 * URL. CreateSessionTask then fetches that URL to obtain the cookie.
 */
package uk.co.quanoren.acs.session;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import uk.co.quanoren.parser.JsonParser;

class CookieLocation {
    private final URL location;

    private CookieLocation(URL location) {
        this.location = location;
    }

    public URL asURL() {
        return location;
    }

    @Override
    public String toString() {
        return location.toString();
    }

    /**
     * A location that is not valid URI syntax is rethrown as an IOException. CreateSessionTask
     * maps that to a NetworkErrorException failure.
     */
    public static CookieLocation from(InputStream encodedResponse, JsonParser jsonParser) throws IOException {
        CookieLocation.Response acsResponse = jsonParser.fromJson(encodedResponse, CookieLocation.Response.class);
        try {
            URI uri = new URI(acsResponse.location);
            return new CookieLocation(uri.toURL());

        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    static class Response {
        @SerializedName("location")
        String location;
    }
}
