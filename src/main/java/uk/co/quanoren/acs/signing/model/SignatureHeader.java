/*
 * Holds the result of signing: key id, base64 signature, algorithm index and timestamp, and
 * renders them as one header value. The constructor validates the index and parses the timestamp,
 * so a built object always carries index 3 and a numeric timestamp.
 */
package uk.co.quanoren.acs.signing.model;

import java.util.Map;

import uk.co.quanoren.Utils;
import uk.co.quanoren.acs.signing.ContentSigner;

/*
    * Signature header is the result of the signing process that needs to embed some metadata in a Header for later
    * verification to be possible.
 */

public class SignatureHeader extends DomainObject{

    public static final String INVALID_HASHING_FUNCTION_MSG = "Invalid hashing function algorithm index: %s. Only %s is accepted";
    public static final String SIGNATURE_HEADER_FORMAT = "k=%s;h=%s;a=%s;t=%s";
    public static final String TIMESTAMP_CAN_T_BE_EMPTY = "Timestamp can't be empty";

    private String hashFunctionIndex;
    /**
     * Stores the timestamp as a single number, which is the seconds.millis string with its dot
     * removed.
     */
    private long timestamp;
    private final String keyId;
    private final String base64Signature;

    public SignatureHeader(String keyId, String hashFunctionIndex, String base64Signature, String timestamp) {
        this.keyId = keyId;
        this.base64Signature = base64Signature;
        setHashFunctionIndex(hashFunctionIndex);
        setTimestamp(timestamp);
    }

    public String getTimestamp() {
        // Splits the stored number back into seconds and a three-digit millis part, so 12345 gives
        // 12.345.
        String secondsSinceEpochFull = Long.toString(timestamp / 1000L);
        String secondsSinceEpochOnlyMillisComponent = String.format("%03d", timestamp % 1000L);
        return secondsSinceEpochFull + "." + secondsSinceEpochOnlyMillisComponent;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getBase64Signature() {
        return base64Signature;
    }

    public String getHashFunctionIndex() {
        return hashFunctionIndex;
    }

    public String getFormattedHeaderValue() {
        // Produces k=keyId;h=signature;a=index;t=timestamp, for example k=id;h=sig;a=3;t=12.345.
        return String.format(SIGNATURE_HEADER_FORMAT, keyId, base64Signature, hashFunctionIndex, getTimestamp());
    }

    private void setHashFunctionIndex(String hashFunctionIndex) {
        // Any index other than ContentSigner's fixed one is refused with IllegalArgumentException.
        if (!hashFunctionIndex.equals(ContentSigner.HASHING_ALGORITHM_INDEX)) {
            throw new IllegalArgumentException(String.format(INVALID_HASHING_FUNCTION_MSG, hashFunctionIndex, ContentSigner.HASHING_ALGORITHM_INDEX));
        }
        this.hashFunctionIndex = hashFunctionIndex;
    }

    private void setTimestamp(String timestamp) {
        if (Utils.isBlank(timestamp)) throw new IllegalArgumentException(TIMESTAMP_CAN_T_BE_EMPTY);
        // Removes the dot and parses the rest as a long, so 12.345 becomes 12345. Non-digit text
        // makes Long.valueOf throw NumberFormatException.
        this.timestamp = Long.valueOf(timestamp.replace(".","").trim());
    }

    @Override
    public boolean equals(Object obj) {
        return objectEquals(obj);
    }

    @Override
    protected boolean fieldsEqual(Object obj) {
        SignatureHeader that = (SignatureHeader) obj;
        // Timestamps are compared in their formatted form, which is rebuilt from the stored long.
        if (isEqual(this.keyId, that.getKeyId()) &&
                isEqual(this.getTimestamp(), that.getTimestamp()) &&
                isEqual(this.base64Signature, that.getBase64Signature()) &&
                isEqual(this.hashFunctionIndex, that.getHashFunctionIndex())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the raw long timestamp, where fieldsEqual compares its formatted string.
        return hash(this.keyId, this.timestamp, this.base64Signature, this.hashFunctionIndex);
    }

    @Override
    protected Map<String, Object> getToStringFields() {
        return null;
    }
}
