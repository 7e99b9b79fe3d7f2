package uk.co.quanoren.acs.session;

/**
 * The server refused to create the session, with its error code and message.
 */
public class AcsCookieRemoteFailure implements CreateSessionTask.Result {
    private final int errorCode;
    private final String errorMessage;

    public AcsCookieRemoteFailure(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
