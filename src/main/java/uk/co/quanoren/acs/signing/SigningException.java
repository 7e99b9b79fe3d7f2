/*
 * Unchecked exception raised by the signing code, so callers need not declare it.
 */
package uk.co.quanoren.acs.signing;

public class SigningException extends RuntimeException {

    public SigningException(String message) {
        super(message);
    }

    public SigningException(Exception e) {
        super(e);
    }

    public SigningException(String message, Exception cause) {
        super(message, cause);
    }
}
