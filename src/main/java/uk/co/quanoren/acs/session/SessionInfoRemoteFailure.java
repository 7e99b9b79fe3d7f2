package uk.co.quanoren.acs.session;

/**
 * The server refused the session info, with its HTTP status and message.
 */
public class SessionInfoRemoteFailure implements GetSessionInfoTask.Result {
    private final int statusCode;
    private final String message;

    public SessionInfoRemoteFailure(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    @Override
    public String getExternalId() {
        return SessionInfo.ERROR_UNKNOWN_EXTERNAL_ID;
    }

    @Override
    public String toString() {
        return statusCode + ": " + message;
    }
}
