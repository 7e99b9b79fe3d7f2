/*
 * Outcome of a create-session run that failed on the device side, carrying the exception that the
 * task built.
 */
package uk.co.quanoren.acs.session;

public class AcsCookieLocalFailure implements CreateSessionTask.Result {
    private final Exception exception;

    public AcsCookieLocalFailure(Exception exception) {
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
        // Gives the exception's class name, then its message, for example
        // "android.accounts.NetworkErrorException: timeout".
        return exception.getClass().getName() + ": " + exception.getMessage();
    }
}
