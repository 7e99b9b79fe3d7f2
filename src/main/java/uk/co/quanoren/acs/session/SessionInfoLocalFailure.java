/*
 * Session info outcome for a device-side error, carrying the mapped exception and reporting
 * SessionInfo.ERROR_UNKNOWN_EXTERNAL_ID as its external id.
 */
package uk.co.quanoren.acs.session;

public class SessionInfoLocalFailure implements GetSessionInfoTask.Result {
    private final Exception exception;

    public SessionInfoLocalFailure(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    public String getErrorMessage() {
        return exception.getMessage();
    }

    @Override
    public String toString() {
        return exception.getClass().getName() + ": " + exception.getMessage();
    }

    @Override
    public String getExternalId() {
        return SessionInfo.ERROR_UNKNOWN_EXTERNAL_ID;
    }
}
