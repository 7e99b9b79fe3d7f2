/*
 * Converts a subscription price in micros into a formatted weekly-equivalent price. Monthly prices
 * are multiplied by 12 to get a yearly amount. The yearly amount is divided by 52 weeks and one
 * million micros, rounded up to two decimals, and formatted in the configured locale with the
 * given currency.
 */
package uk.co.quanoren.iap.google;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

class WeeklyPriceCalculator {

    private static final int MONTHS_IN_YEAR = 12;
    private static final int WEEKS_IN_YEAR = 52;
    private static final int DECIMAL_PLACES_FOR_CURRENCY = 2;
    private static final int MICROS_IN_UNIT = 1000000;

    private final Locale locale;

    WeeklyPriceCalculator(Locale locale) {
        this.locale = locale;
    }

    String weeklyBilledMonthly(String currencyCode, Long priceAmountMicros) {
        double yearlyPrice = priceAmountMicros.doubleValue() * MONTHS_IN_YEAR;
        return weeklyBilledYearly(currencyCode, yearlyPrice);
    }

    String weeklyBilledYearly(String currencyCode, Long priceAmountMicros) {
        return weeklyBilledYearly(currencyCode, priceAmountMicros.doubleValue());
    }

    private String weeklyBilledYearly(String currencyCode, double priceAmountMicros) {
        // The int product is 52,000,000, which fits in an int before widening to double.
        final double weeklyDivisor = MICROS_IN_UNIT * WEEKS_IN_YEAR;
        final double exactWeeklyPrice = priceAmountMicros / weeklyDivisor;
        // Example: a monthly price of 4,990,000 micros becomes 59,880,000 yearly; divided by
        // 52,000,000 that is 1.1515…, and rounding UP gives 1.16.
        final double weeklyPrice = new BigDecimal(exactWeeklyPrice).setScale(DECIMAL_PLACES_FOR_CURRENCY, RoundingMode.UP).doubleValue();

        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(locale);
        // Currency.getInstance throws IllegalArgumentException for a code it does not recognise.
        currencyFormatter.setCurrency(Currency.getInstance(currencyCode));

        return currencyFormatter.format(weeklyPrice);
    }
}
