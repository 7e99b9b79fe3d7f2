/*
 * Base for receipt validation calls: it fixes the target URL from a ReceiptsValidationUri, sets
 * JSON accept and content-type headers, and uses POST. The other request members, such as the
 * body, are left to subclasses.
 */
package uk.co.quanoren.iap.receipts;

import java.net.URL;

import uk.co.quanoren.acs.network.AcsHeaders;
import uk.co.quanoren.acs.network.AcsRequest;

public abstract class ReceiptsValidationRequest implements AcsRequest {

    private final ReceiptsValidationUri validationUri;

    public ReceiptsValidationRequest(ReceiptsValidationUri validationUri) {
        this.validationUri = validationUri;
    }

    @Override
    public URL getURL() {
        return validationUri.asURL();
    }

    @Override
    public AcsHeaders getHeaders() {
        return new AcsHeaders.Builder()
                .acceptJson()
                .contentType("application/json")
                .build();
    }

    @Override
    public Method getMethod() {
        return Method.POST;
    }
}
