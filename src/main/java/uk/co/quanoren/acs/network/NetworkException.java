package uk.co.quanoren.acs.network;

/**
 * A fetch that failed for a network reason; the cause says which.
 */
public class NetworkException extends Exception {
    public NetworkException(Throwable cause) {
        super(cause);
    }
}
