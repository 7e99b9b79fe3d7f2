package uk.co.quanoren.acs.session;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public class CreateSessionUrl {
    private static final String TEMPLATE_URL = "https://login.%s/services/session";
    private static final String EMPTY_QUERY_PARAMETERS = "";

    private final URI uri;

    protected CreateSessionUrl(URI uri) {
        this.uri = uri;
    }

    public static CreateSessionUrl from(AcsTokenType acsTokenType) {
        URI uri = URI.create(String.format(TEMPLATE_URL, acsTokenType.getHost()));
        return new CreateSessionUrl(uri);
    }

    public String getPath() {
        return uri.getPath();
    }

    public String getQueryParameters() {
        // The template has no query, so URLs built by from() always give the empty string.
        String query = uri.getRawQuery();

        if (!TextUtils.isEmpty(query)) {
            return query;
        }

        return EMPTY_QUERY_PARAMETERS;
    }

    public URL asURL() {
        try {
            return uri.toURL();

        } catch (MalformedURLException e) {
            // A URI that cannot become a URL is rethrown unchecked, so callers see an
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }
}
