/*
 * Turns a SigningRequest plus a caller-supplied timestamp into a SignatureHeader. The same
 * timestamp string goes into the signed content and, unchanged, into the header, so the signed
 * string can be rebuilt from the header's t= value.
 */
package uk.co.quanoren.acs.signing;

import uk.co.quanoren.acs.signing.model.SignatureContent;
import uk.co.quanoren.acs.signing.model.SignatureHeader;
import uk.co.quanoren.acs.signing.model.SigningRequest;

final class SignatureHeaderGeneratorDelegate {
    private final ContentSigner contentSigner = new ContentSigner();

    public SignatureHeaderGeneratorDelegate() {
    }

    protected SignatureHeader getSignatureHeader(SigningRequest signingRequest, String currentTimestamp) {
        SignatureContent signatureContent = new SignatureContent(signingRequest.getMethod(), signingRequest.getUri(),
                signingRequest.getQueryString(), signingRequest.getContent(), currentTimestamp);

        return getSignatureHeader(signingRequest.getKeyId(), signingRequest.getKeyValue(), signatureContent);

    }

    protected SignatureHeader getSignatureHeader(String keyId, String keyValue, SignatureContent signatureContent) {
        // The key value is used only to sign the content, while only the key id and the fixed
        // algorithm index reach the header.
        return new SignatureHeader(keyId, ContentSigner.HASHING_ALGORITHM_INDEX,
                contentSigner.signContent(signatureContent, keyValue), signatureContent.getTimestamp());
    }
}
