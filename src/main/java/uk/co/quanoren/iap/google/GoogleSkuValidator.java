/*
 * Checks a product id against a pattern: any prefix, then ".trial.", a number, a dot, and weekly,
 * monthly or yearly, with any trailing text allowed. From a match it extracts the trial length and
 * the billing period.
 */
package uk.co.quanoren.iap.google;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoogleSkuValidator {

    private static final String PREFIX = ".+";
    private static final String SEPARATOR = "\\.";
    private static final String TRIAL = "trial\\.([\\d]+)";
    private static final String BILLING = "(weekly|monthly|yearly)";
    private static final String SUFFIX = "(.+)?";

    private static final String ANY_NUMBER = "[\\d]+";
    /**
     * For "com.example.iap.trial.7.monthly", group 1 is "7" and group 2 is "monthly".
     */
    private static final String WELLFORMED_PRODUCT_ID = PREFIX + SEPARATOR + TRIAL + SEPARATOR + BILLING + SUFFIX;
    private static final String MISMATCH_ERROR_TEMPLATE = "Product id '%s' does not match regex '%s'. Valid example: 'com.example.iap.trial.7.monthly'";
    private static final Pattern PATTERN = Pattern.compile(WELLFORMED_PRODUCT_ID);

    private final Matcher matcher;
    private final String input;

    public GoogleSkuValidator(String sku) {
        this.input = sku;
        this.matcher = PATTERN.matcher(sku);
    }

    public boolean isValid() {
        return matcher.matches();
    }

    public int extractTrialDuration() {
        checkInputIsMatching();
        // Throws IllegalStateException for a non-matching sku. A digit run too large for an int
        // makes parseInt throw NumberFormatException.
        return Integer.parseInt(matcher.group(1));
    }

    public String extractBillingPeriod() {
        checkInputIsMatching();
        return matcher.group(2);
    }

    private void checkInputIsMatching() {
        // Calling matches again re-runs the match, so the groups are set even if isValid was never
        // called.
        if (!matcher.matches()) {
            throw new IllegalStateException(String.format(MISMATCH_ERROR_TEMPLATE, input, WELLFORMED_PRODUCT_ID));
        }
    }
}
