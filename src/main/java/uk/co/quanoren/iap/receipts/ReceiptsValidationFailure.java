/*
 * Turns a non-OK validation response body into a failure result carrying a code, a reason and a
 * message. from reads the whole stream as text, logs it, and tries to map it onto the private
 * Response shape. If the text is not valid JSON, it falls back to a fixed code and reason and
 * keeps the raw body as the message. Two failures count as equal when their codes match, whatever
 * their reason or message.
 */
package uk.co.quanoren.iap.receipts;

import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.InputStream;
import java.util.Scanner;

import uk.co.quanoren.parser.JsonParser;

public class ReceiptsValidationFailure implements ReceiptsValidationTask.Result {

    /**
     * Fixed code and reason used for bodies that are not valid JSON; in that case the raw body
     * becomes the message.
     */
    private static final String INVALID_BODY_STRUCTURE = "INVALID_BODY_STRUCTURE";
    private static final String REASON_INVALID_RESPONSE_BODY = "Response body has not expected structure.";
    private static final String TAG = ReceiptsValidationFailure.class.getSimpleName();


    private final String code;
    private final String reason;
    private final String message;

    public ReceiptsValidationFailure(String code, String reason, String message) {
        this.code = code;
        this.reason = reason;
        this.message = message;
    }

    public static ReceiptsValidationFailure from(InputStream inputStream, JsonParser jsonParser) {
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token. The body must hold at least one character, because next() throws
        // NoSuchElementException when there is no token.
        String responseBody = new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next();

        Log.w(TAG, "ReceiptsValidationFailure: " + responseBody);
        try {
            Response response = jsonParser.fromJson(responseBody, Response.class);
            return new ReceiptsValidationFailure(response.errorCode, response.reason, response.message);
        } catch (JsonSyntaxException e) {
            return new ReceiptsValidationFailure(INVALID_BODY_STRUCTURE, REASON_INVALID_RESPONSE_BODY, responseBody);
        }
    }

    public String getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReceiptsValidationFailure that = (ReceiptsValidationFailure) o;

        // Equality and hashCode use only code, so two failures with the same code but different
        // messages are equal; code must not be null.
        return code.equals(that.code);

    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return "ReceiptsValidationFailure{" + " code='" + code +
                "', reason='" + reason + "', message='" + message +
                "' }";
    }

    /**
     * Gson target for the error body; httpStatus is read here but not carried into the result.
     */
    private static class Response {
        @SerializedName("errorCode")
        String errorCode;
        @SerializedName("httpStatus")
        String httpStatus;
        @SerializedName("reason")
        String reason;
        @SerializedName("message")
        String message;
    }
}
