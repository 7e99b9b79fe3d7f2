package uk.co.quanoren.iap.google.exceptions;

/**
 * A billing call that failed, with the billing response code and the reason.
 */
public class GoogleInAppBillingFailureException extends Exception {
    private final int code;

    public GoogleInAppBillingFailureException(int code, String reason) {
        super(reason + " (" + code + ")");
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
