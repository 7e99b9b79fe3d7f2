package uk.co.quanoren.acs.signing;

import uk.co.quanoren.acs.signing.model.SigningRequest;

/**
 * Accepts a signing request with a key id, key value and request details
 * and returns a string with the signature header
 */
public interface SignatureHeaderGenerator {
    /**
     * Returns the formatted header value string, not a header object.
     */
    String generateSignatureHeader(SigningRequest request);
}
