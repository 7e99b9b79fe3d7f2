/*
 * Immutable holder for one Google Play subscription's display data (title, store-formatted price,
 * weekly-equivalent price, description, billing period, trial) alongside the SkuDetails it was
 * built from. Equality and hashing look only at the Sku, so two instances with the same Sku are
 * equal even when their prices or titles differ. NONE serves as the "no subscription" result, and
 * isValid defers entirely to the Sku's own check.
 */
package uk.co.quanoren.iap.google;

import com.android.billingclient.api.SkuDetails;

import uk.co.quanoren.iap.BillingPeriod;
import uk.co.quanoren.iap.Sku;
import uk.co.quanoren.iap.TrialDuration;

public class GoogleSubscription {

    private static final String TO_STRING_TEMPLATE = "GoogleSubscription{sku=%s, title='%s', formattedPrice='%s', description='%s', billingPeriod=%s, trialDuration=%s}";
    /**
     * Returned by the parser for rejected details; its SkuDetails is null, so getSkuDetails on
     * NONE yields null.
     */
    public static final GoogleSubscription NONE = new GoogleSubscription(null, Sku.NONE, "", "", "", "", BillingPeriod.WEEKLY, TrialDuration.NONE);

    private final SkuDetails skuDetails;
    private final Sku sku;
    private final String title;
    private final String formattedPrice;
    private final String formattedWeeklyPrice;
    private final String description;
    private final BillingPeriod billingPeriod;
    private final TrialDuration trialDuration;

    /**
     * Package-private; GoogleSubscriptionParser creates instances through this constructor after
     * deriving every field.
     */
    GoogleSubscription(SkuDetails skuDetails, Sku sku, String title, String formattedPrice, String formattedWeeklyPrice, String description, BillingPeriod billingPeriod, TrialDuration trialDuration) {
        this.skuDetails = skuDetails;
        this.sku = sku;
        this.title = title;
        this.formattedPrice = formattedPrice;
        this.formattedWeeklyPrice = formattedWeeklyPrice;
        this.description = description;
        this.billingPeriod = billingPeriod;
        this.trialDuration = trialDuration;
    }

    /**
     * Validity comes from the Sku alone; none of the other fields are checked.
     */
    public boolean isValid() {
        return sku.isValid();
    }

    public Sku getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getFormattedWeeklyPrice() {
        return formattedWeeklyPrice;
    }

    public String getDescription() {
        return description;
    }

    public BillingPeriod getBillingPeriod() {
        return billingPeriod;
    }

    public TrialDuration getTrialDuration() {
        return trialDuration;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GoogleSubscription subscription = (GoogleSubscription) o;
        // Only the Sku is compared, which keeps equals consistent with hashCode below.
        return sku.equals(subscription.sku);
    }

    @Override
    public int hashCode() {
        return sku.hashCode();
    }

    @Override
    public String toString() {
        // The weekly price and the raw SkuDetails are left out of this text.
        return String.format(TO_STRING_TEMPLATE, sku, title, formattedPrice, description, billingPeriod, trialDuration);
    }
}
