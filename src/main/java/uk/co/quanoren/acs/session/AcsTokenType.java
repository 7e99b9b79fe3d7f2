package uk.co.quanoren.acs.session;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AcsTokenType {
    private static final String SEPARATOR = ":";
    /**
     * All fields null, so toString() on it gives "nullnull:null".
     */
    public static final AcsTokenType INVALID = new AcsTokenType(null, null, null);

    private final String prefix;
    private final String version;
    private final String host;

    private AcsTokenType(String prefix, String version, String host) {
        this.prefix = prefix;
        this.version = version;
        this.host = host;
    }

    public boolean isValid() {
        // Identity check; only the INVALID instance itself is invalid, since the constructor is
        // private.
        return this != INVALID;
    }

    public String getHost() {
        // Reduces the stored URL to its host part, used to build the login URL in
        // CreateSessionUrl.
        return URI.create(host).getHost();
    }

    @Override
    public String toString() {
        return prefix + version + SEPARATOR + host;
    }

    public static boolean validate(String tokenType) {
        return Builder.validate(tokenType);
    }

    public static AcsTokenType from(String tokenType) {
        return Builder.build(tokenType);
    }

    static class Builder {
        private static final String PREFIX = "(acs|ACS)";
        private static final String WORD = "[\\w\\-]+";
        private static final String VERSION = "(" + WORD + "[\\." + WORD + "]*)";
        private static final String HOST = "(https?:\\/\\/" + WORD + "[." + WORD + "]*)";
        /**
         * Group 1 is the prefix, group 2 the version and group 3 the host URL; matches() requires
         * the whole string to fit.
         */
        private static final Pattern PATTERN = Pattern.compile(PREFIX + VERSION + SEPARATOR + HOST);

        public static boolean validate(String tokenType) {
            return PATTERN.matcher(tokenType).matches();
        }

        public static AcsTokenType build(String tokenType) {
            Matcher matcher = PATTERN.matcher(tokenType);
            if (!matcher.matches()) {
                return AcsTokenType.INVALID;
            }

            return new AcsTokenType(matcher.group(1), matcher.group(2), matcher.group(3));
        }
    }
}
