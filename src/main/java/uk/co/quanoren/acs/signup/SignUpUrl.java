/*
 * Wraps an android Uri as a value object for a sign-up address. It is built either straight from a
 * string or through the nested Builder, which can append two tracking query parameters. Equality,
 * hashing and text all delegate to the wrapped Uri, and NONE stands for the absent case.
 */
package uk.co.quanoren.acs.signup;

import android.net.Uri;
import android.text.TextUtils;

public class SignUpUrl {
    /**
     * Shared sentinel that from() returns for a null or empty string, so callers can compare
     * against this one instance.
     */
    public static final SignUpUrl NONE = new SignUpUrl(Uri.EMPTY);

    private final Uri uri;

    protected SignUpUrl(Uri uri) {
        this.uri = uri;
    }

    public static SignUpUrl from(String url) {
        if (TextUtils.isEmpty(url)) {
            return NONE;
        }
        return new SignUpUrl(Uri.parse(url));
    }

    public static SignUpUrl withoutAnalyticsTracking(String baseSignUpUrl) {
        return new Builder(baseSignUpUrl).build();
    }

    public static SignUpUrl withAnalyticsTracking(String baseSignUpUrl, String prevProd,
                                                  String visId) {
        return new Builder(baseSignUpUrl)
                .withPrevProd(prevProd)
                .withVisId(visId)
                .build();
    }

    public Uri asUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so an instance of a subclass never equals a plain
        // SignUpUrl even when both hold the same Uri.
        if (o == null || getClass() != o.getClass()) return false;

        SignUpUrl signUpUrl = (SignUpUrl) o;

        return uri.equals(signUpUrl.uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public String toString() {
        return uri.toString();
    }

    static class Builder {
        static final String KEY_PREVPROD = "prevprod";
        static final String KEY_VIS_ID = "vis_id";

        private String baseUrl;
        private String prevProd;
        private String visId;

        Builder(String baseSignUpUrl) {
            baseUrl = baseSignUpUrl;
            prevProd = null;
            visId = null;
        }

        Builder withPrevProd(String prevProd) {
            this.prevProd = prevProd;
            return this;
        }

        Builder withVisId(String visId) {
            this.visId = visId;
            return this;
        }

        SignUpUrl build() {
            // Parameters are added only as a pair. If either value is null the base is parsed
            // unchanged, so withAnalyticsTracking with one null value gives the same result as
            // withoutAnalyticsTracking.
            boolean hasAnalytics = prevProd != null && visId != null;

            Uri uri;
            if (hasAnalytics) {
                // appendQueryParameter encodes each value and adds it after any existing query. A
                // base with no query and values a and b becomes base?prevprod=a&vis_id=b.
                uri = Uri.parse(baseUrl)
                        .buildUpon()
                        .appendQueryParameter(KEY_PREVPROD, prevProd)
                        .appendQueryParameter(KEY_VIS_ID, visId)
                        .build();
            } else {
                uri = Uri.parse(baseUrl);
            }

            return new SignUpUrl(uri);
        }
    }
}
