package uk.co.quanoren.acs.versioning;

/**
 * The whitelist server answered without a whitelist.
 */
public class NoWhitelistException extends Exception {
    public NoWhitelistException() {
        super("No whitelist");
    }
}
