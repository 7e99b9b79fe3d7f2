/*
 * Turns a failed create-session response into an error code and message. It prefers the first
 * entry of the body's JSON "errors" array, and otherwise falls back to the HTTP status and message
 * with the raw body appended.
 */
package uk.co.quanoren.acs.session;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.InputStream;
import java.util.Scanner;

import uk.co.quanoren.parser.JsonParser;

class CreateSessionFailure {
    private static final String TAG = CreateSessionFailure.class.getSimpleName();
    private final int code;
    private final String message;

    private CreateSessionFailure(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static CreateSessionFailure from(int fallbackCode, String fallbackMessage, InputStream errorResponse, JsonParser jsonParser) {
        // Using "\\A" as the delimiter makes the whole stream one token. An empty body gives an
        // empty string, which falls back below.
        Scanner scanner = new Scanner(errorResponse, "UTF-8").useDelimiter("\\A");
        String jsonResponse = scanner.hasNext() ? scanner.next() : "";
        // The raw body is logged at warning level before parsing.
        Log.w(TAG, "CreateSessionFailure: " + jsonResponse);

        // Any failure here falls back. Examples are a non-JSON body, a missing or empty errors
        // array, or a non-numeric code. For status 401 with message "Unauthorized" and body
        // "oops", the result is code 401 and message "Unauthorized:\noops".
        try {
            CreateSessionFailure.Response acsResponse = jsonParser.fromJson(jsonResponse, CreateSessionFailure.Response.class);
            // Only the first error is used; any further entries are ignored.
            Response.Error error = acsResponse.errors[0];
            int code = Integer.parseInt(error.code);
            String errorMsg = error.message;
            return new CreateSessionFailure(code, errorMsg);
        } catch (Exception e) {
            return new CreateSessionFailure(fallbackCode, fallbackMessage + ":\n" + jsonResponse);
        }
    }

    /**
     * Expected shape: {"errors":[{"code":"...","message":"...","appliesTo":[...]}]}, with code
     * carried as a string and parsed to an int.
     */
    static class Response {
        @SerializedName("errors")
        Error[] errors;

        static class Error {
            @SerializedName("code")
            String code;
            @SerializedName("message")
            String message;
            @SerializedName("appliesTo")
            String[] appliesTo;
        }
    }
}
