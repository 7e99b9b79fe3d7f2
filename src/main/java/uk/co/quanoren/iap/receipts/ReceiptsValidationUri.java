/*
 * Holds the receipt-processing endpoint for one environment. It is built by passing the template
 * and the environment to IapUri.from, and is exposed as a URL.
 */
package uk.co.quanoren.iap.receipts;

import java.net.URL;

import uk.co.quanoren.iap.IapUri;

public class ReceiptsValidationUri {

    private static final String IAP_RECEIPTS_TEMPLATE = "%s/appstores/google/process-receipts";

    private final IapUri uri;

    ReceiptsValidationUri(IapUri uri) {
        this.uri = uri;
    }

    public static ReceiptsValidationUri from(String environment) {
        IapUri uri = IapUri.from(IAP_RECEIPTS_TEMPLATE, environment);
        return new ReceiptsValidationUri(uri);
    }

    public URL asURL() {
        return uri.asURL();
    }
}
