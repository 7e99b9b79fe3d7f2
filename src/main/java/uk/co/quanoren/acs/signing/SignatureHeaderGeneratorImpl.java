package uk.co.quanoren.acs.signing;

import uk.co.quanoren.Utils;
import uk.co.quanoren.acs.signing.model.SigningRequest;

/**
 * Signs a http request using a keyId and a keyValue (secret key).
 * It then embeds that information into a header.
 */
public final class SignatureHeaderGeneratorImpl implements SignatureHeaderGenerator {

    private static final String KEY_CAN_T_BE_EMPTY = "Key can't be empty";
    private final SignatureHeaderGeneratorDelegate signatureHeaderGeneratorDelegate;
    private final TimestampProvider timestampProvider;

    public SignatureHeaderGeneratorImpl() {
        this(new SignatureHeaderGeneratorDelegate(), new TimestampProvider());
    }

    protected SignatureHeaderGeneratorImpl(SignatureHeaderGeneratorDelegate signatureHeaderGeneratorDelegate,
                                           TimestampProvider timestampProvider) {
        this.signatureHeaderGeneratorDelegate = signatureHeaderGeneratorDelegate;
        this.timestampProvider = timestampProvider;
    }

    /**
     * @param signingRequest with a keyId, keyValue, method, uri, query string and content
     * @return the signature header resulting in the signing
     */
    @Override
    public String generateSignatureHeader(SigningRequest signingRequest) {
        // Checked before signing, so a blank key fails with SigningException instead of reaching
        // the MAC.
        validateKey(signingRequest.getKeyValue());

        // The clock is read once here, so the signed content and the t= field carry the same
        // value.
        return signatureHeaderGeneratorDelegate.getSignatureHeader(signingRequest,
                timestampProvider.secondsSinceEpochWithMillis()).getFormattedHeaderValue();
    }

    private void validateKey(String keyValue) {
        if (Utils.isBlank(keyValue)) {
            throw new SigningException(KEY_CAN_T_BE_EMPTY);
        }
    }

    static class TimestampProvider {
        /**
         * Joins seconds and milliseconds with a dot and pads the millis to three digits.
         * 1700000000123 ms gives "1700000000.123", and 5 ms past a second gives ".005".
         * SignatureHeader depends on this padding when it strips the dot.
         */
        String secondsSinceEpochWithMillis() {
            long currentTimeMillis = System.currentTimeMillis();
            String secondsSinceEpochFull = Long.toString(currentTimeMillis / 1000L);
            String secondsSinceEpochOnlyMillisComponent = String.format("%03d", currentTimeMillis % 1000L);
            return secondsSinceEpochFull + "." + secondsSinceEpochOnlyMillisComponent;
        }
    }
}
