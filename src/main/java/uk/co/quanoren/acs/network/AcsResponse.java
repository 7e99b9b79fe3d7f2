/*
 * Carries the status code, reason message, ordered headers and unread body stream of one response;
 * its package-private constructor lets only this package, such as OkAcsClient, build one.
 */
package uk.co.quanoren.acs.network;

import java.io.InputStream;

public final class AcsResponse {
    private final int code;
    private final String message;
    private final AcsHeaders headers;
    private final InputStream inputStream;

    AcsResponse(int code, String message, AcsHeaders headers, InputStream inputStream) {
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.inputStream = inputStream;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public AcsHeaders getHeaders() {
        return headers;
    }

    /**
     * The body; the caller closes it.
     */
    public InputStream getInputStream() {
        // The same stream object on every call, so the body can be read only once.
        return inputStream;
    }
}
