/*
 * Holds a key id and key value pair. A shared NONE instance stands for a missing key. The from
 * factory returns NONE whenever either part is null or empty, so callers test isValid or isInvalid
 * instead of checking the fields themselves.
 */
package uk.co.quanoren.acs.session;

public class SigningKey {
    public static final SigningKey NONE = new SigningKey("", "");

    private final String keyId;
    private final String keyValue;

    SigningKey(String keyId, String keyValue) {
        this.keyId = keyId;
        this.keyValue = keyValue;
    }

    public static SigningKey from(String keyId, String keyValue) {
        // Either part being null or empty yields NONE instead of a half-filled key.
        if (isEmpty(keyId) || isEmpty(keyValue)) return NONE;
        return new SigningKey(keyId, keyValue);
    }

    public boolean isValid() {
        // Validity means inequality with NONE, so any key whose id and value are both empty counts
        // as invalid.
        return !equals(NONE);
    }

    public boolean isInvalid() {
        return !isValid();
    }

    public String getKeyId() {
        return keyId;
    }

    public String getKeyValue() {
        return keyValue;
    }

    private static boolean isEmpty(String value) {
        return (value == null || value.length() == 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SigningKey signingKey = (SigningKey) o;

        if (!keyId.equals(signingKey.keyId)) return false;
        if (!keyValue.equals(signingKey.keyValue)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = keyId.hashCode();
        result = 31 * result + keyValue.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SigningKey{" +
                "keyId='" + keyId + '\'' +
                '}';
    }

}
