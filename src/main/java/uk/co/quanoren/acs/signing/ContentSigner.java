/*
 * Computes an HMAC-SHA256 signature over the signing string of a SignatureContent and returns it
 * base64-encoded. Checked exceptions from the JCA and from string encoding become the unchecked
 * SigningException with a fixed message, and the original cause is not passed on.
 */
package uk.co.quanoren.acs.signing;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

import uk.co.quanoren.acs.signing.model.SignatureContent;

public class ContentSigner {
    private static final String UTF_8 = "UTF8";
    public static final String HASHING_ALGORITHM = "HmacSHA256";
    /**
     * This index is written into the header's a= field, and SignatureHeader rejects any other
     * value.
     */
    public static final String HASHING_ALGORITHM_INDEX = "3";

    private static final String HASHING_ALGORITHM_S_WAS_NOT_FOUND = "Hashing algorithm %s was not found.";
    private static final String THE_KEY_SUPPLIED_TO_SIGN_THE_CONTENT_WAS_INVALID = "The key supplied to sign the content was invalid";
    private static final String UNSUPPORTED_ENCODING_MSG = "Unsupported encoding UTF8";

    protected String signContent(SignatureContent signatureContent, String base64Key) {
        try {
            // The key string's UTF-8 bytes are used directly as the HMAC key, and the string is
            // not base64-decoded first.
            SecretKeySpec secretKeySpec = new SecretKeySpec(base64Key.getBytes(UTF_8), HASHING_ALGORITHM);
            Mac mac = Mac.getInstance(HASHING_ALGORITHM);
            mac.init(secretKeySpec);
            mac.update(signatureContent.getContentToBeSigned().getBytes(UTF_8));
            byte[] hash = mac.doFinal();
            // A 32-byte HMAC-SHA256 digest encodes to a 44-character base64 string.
            return byteArrayToBase64String(hash);
        } catch (NoSuchAlgorithmException e) {
            String errorMsg = String.format(HASHING_ALGORITHM_S_WAS_NOT_FOUND, HASHING_ALGORITHM);
            throw new SigningException(errorMsg);
        } catch (InvalidKeyException e) {
            throw new SigningException(THE_KEY_SUPPLIED_TO_SIGN_THE_CONTENT_WAS_INVALID);
        } catch (UnsupportedEncodingException e) {
            throw new SigningException(UNSUPPORTED_ENCODING_MSG);
        }
    }

    private String byteArrayToBase64String(byte[] bytes) {
        return new String(Base64.encodeBase64(bytes));
    }
}
