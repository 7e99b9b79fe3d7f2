/*
 * Holds the propositions endpoint for one environment and application. It is built by passing the
 * template, the environment and the package name to IapUri.from, and the package name fills the
 * applicationId query parameter.
 */
package uk.co.quanoren.iap.subscriptions;

import java.net.URL;

import uk.co.quanoren.iap.IapUri;

public class PropositionsUri {

    private static final String PROPOSITIONS_TEMPLATE = "%s/propositions?applicationId=%s";

    private final IapUri uri;

    PropositionsUri(IapUri uri) {
        this.uri = uri;
    }

    public static PropositionsUri from(String environment, String packageName) {
        IapUri iapUri = IapUri.from(PROPOSITIONS_TEMPLATE, environment, packageName);
        return new PropositionsUri(iapUri);
    }

    public URL asURL() {
        return uri.asURL();
    }

}
