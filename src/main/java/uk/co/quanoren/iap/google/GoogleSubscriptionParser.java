/*
 * Converts a SkuDetails from the billing library into a GoogleSubscription. Details whose type is
 * not "subs", or whose id GoogleSkuValidator rejects, become GoogleSubscription.NONE. Otherwise
 * the billing period and trial duration are read from the validator's parsing of the id, and a
 * weekly-equivalent price is computed. That price uses a calculator tied to the device default
 * locale, which is captured when the parser is constructed.
 */
package uk.co.quanoren.iap.google;

import com.android.billingclient.api.SkuDetails;

import java.util.Locale;

import uk.co.quanoren.iap.BillingPeriod;
import uk.co.quanoren.iap.Sku;
import uk.co.quanoren.iap.TrialDuration;

final class GoogleSubscriptionParser {

    private static final String SUBSCRIPTION_TYPE = "subs";

    private final WeeklyPriceCalculator weeklyPriceCalculator;

    GoogleSubscriptionParser() {
        // The default locale is read once here, so a later locale change does not affect prices
        // formatted by this parser.
        weeklyPriceCalculator = new WeeklyPriceCalculator(Locale.getDefault());
    }

    GoogleSubscription parse(SkuDetails skuDetails) {
        String skuType = skuDetails.getType();

        // The type is matched case-insensitively, and a null type also fails this check because
        // equalsIgnoreCase(null) returns false.
        if (!isSubscription(skuType)) {
            return GoogleSubscription.NONE;
        }

        String skuId = skuDetails.getSku();
        GoogleSkuValidator skuValidator = new GoogleSkuValidator(skuId);

        if (!skuValidator.isValid()) {
            return GoogleSubscription.NONE;
        }

        BillingPeriod billingPeriod = parseBillingPeriod(skuValidator);
        String formattedPrice = skuDetails.getPrice();
        String formattedWeeklyPrice = calculateFormattedWeeklyPrice(billingPeriod, skuDetails);
        Sku sku = parseSku(skuDetails) ;
        TrialDuration trialDuration = parseTrialPeriod(skuValidator);

        return new GoogleSubscription(skuDetails, sku, skuDetails.getTitle(), formattedPrice, formattedWeeklyPrice, skuDetails.getDescription(), billingPeriod, trialDuration);
    }

    private Sku parseSku(SkuDetails skuDetails) {
        return Sku.from(skuDetails);
    }

    private BillingPeriod parseBillingPeriod(GoogleSkuValidator skuValidator) {
        // Upper-casing with a fixed locale keeps the result independent of the device language, so
        // "monthly" always maps to MONTHLY. valueOf throws IllegalArgumentException for any text
        // that is not a constant name.
        return BillingPeriod.valueOf(skuValidator.extractBillingPeriod().toUpperCase(Locale.UK));
    }

    private String calculateFormattedWeeklyPrice(BillingPeriod billingPeriod, SkuDetails skuDetails) {
        switch (billingPeriod) {
            case YEARLY:
                return weeklyPriceCalculator.weeklyBilledYearly(skuDetails.getPriceCurrencyCode(), skuDetails.getPriceAmountMicros());
            case MONTHLY:
                return weeklyPriceCalculator.weeklyBilledMonthly(skuDetails.getPriceCurrencyCode(), skuDetails.getPriceAmountMicros());
            case WEEKLY:
                // Weekly plans already show a weekly price, so the store's formatted string is
                // reused unchanged.
                return skuDetails.getPrice();
            default:
                // Reached only by a BillingPeriod constant outside these three cases.
                throw new IllegalArgumentException("Unhandled BillingPeriod: " + billingPeriod);
        }
    }

    private TrialDuration parseTrialPeriod(GoogleSkuValidator skuValidator) {
        return new TrialDuration(skuValidator.extractTrialDuration());
    }

    private boolean isSubscription(String skuType) {
        return SUBSCRIPTION_TYPE.equalsIgnoreCase(skuType);
    }
}
