/*
 * Wraps a session cookie string, with a shared INVALID value standing for "no cookie". A cookie is
 * built either from a raw string or from a response's Set-Cookie headers. In the header case,
 * collectHeaderProperties gathers name=value pieces into one map, and assembleAcsCookieFrom joins
 * them back into a single "k=v; k=v" string. Validity is value equality against INVALID, so any
 * instance holding a null string counts as invalid.
 */
package uk.co.quanoren.acs.session;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uk.co.quanoren.acs.network.AcsHeader;
import uk.co.quanoren.acs.network.AcsHeaders;

public class AcsCookie {
    /**
     * Holds a null string, so toString() on it returns null and hashCode() is 0.
     */
    private static final AcsCookie INVALID = new AcsCookie(null);
    private final String cookie;

    AcsCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * Blank or null input gives INVALID; anything else is stored trimmed, so " a=1 " and "a=1" are
     * equal cookies.
     */
    public static AcsCookie from(String cookie) {
        if (cookie == null || cookie.trim().isEmpty()) return INVALID;
        return new AcsCookie(cookie.trim());
    }

    /**
     * Pieces from every Set-Cookie header go into one HashMap, so a name seen twice keeps its
     * later value. Attributes with values, such as Path or Expires, are collected along with the
     * cookie pairs.
     */
    public static AcsCookie from(AcsHeaders headers) {
        List<AcsHeader> setCookieHeaders = headers.get("Set-Cookie");
        Map<String, String> cookiePieces = new HashMap<>();

        for (AcsHeader setCookieHeader : setCookieHeaders) {
            collectHeaderProperties(setCookieHeader, cookiePieces);
        }

        return assembleAcsCookieFrom(cookiePieces);
    }

    private static void collectHeaderProperties(AcsHeader setCookieHeader, Map<String, String> cookiePieces) {
        // A piece is kept only if it has "=" with text after it. "Path=/" gives key "Path" and
        // value "/", while a bare "Secure" is dropped. Only the first "=" splits, so a value such
        // as padded base64 keeps its own "=" signs.
        String[] splitHeaderString = setCookieHeader.getValue().split(";");
        for (String pairString : splitHeaderString) {
            String[] splitPairString = pairString.split("=", 2);
            if (splitPairString.length > 1 && !splitPairString[1].isEmpty()) {
                // Only the first "=" splits, and pieces after the first ";" keep their leading
                // space as part of the key.
                cookiePieces.put(splitPairString[0], splitPairString[1]);
            }
        }
    }

    /**
     * HashMap iteration order is unspecified, so the joined pieces need not follow the header
     * order.
     */
    private static AcsCookie assembleAcsCookieFrom(Map<String, String> cookiePieces) {
        Set<Map.Entry<String, String>> cookieEntries = cookiePieces.entrySet();
        final StringBuilder tokenBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : cookieEntries) {
            if (tokenBuilder.length() > 0) {
                tokenBuilder.append("; ");
            }
            tokenBuilder.append(entry.getKey());
            tokenBuilder.append('=');
            tokenBuilder.append(entry.getValue());
        }
        // No piece at all gives INVALID rather than an empty cookie.
        return from(tokenBuilder.toString());
    }

    /**
     * Compares by value, so a cookie made elsewhere in the package with a null string is also
     * invalid.
     */
    public final boolean isValid() {
        return !this.equals(INVALID);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AcsCookie)) return false;

        AcsCookie that = (AcsCookie) o;

        // Two cookies are equal when their strings are equal, with null matching null.
        return cookie != null ? cookie.equals(that.cookie) : that.cookie == null;

    }

    @Override
    public int hashCode() {
        return cookie != null ? cookie.hashCode() : 0;
    }

    @Override
    public String toString() {
        return cookie;
    }
}
