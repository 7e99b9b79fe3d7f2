/*
 * Represents a subscription bought through the website rather than the app store. It has no store
 * SKU, takes its purchase state from a flag given at creation, and gets its default display texts
 * from string resources. Like the store variant, it never changes: addDetails returns a new
 * instance that keeps the purchased flag.
 */
package uk.co.quanoren.iap.subscriptions;

import android.content.res.Resources;

import uk.co.quanoren.iap.R;
import uk.co.quanoren.iap.Sku;

public class WebsiteBundleSubscription implements InAppSubscription {

    private final InAppSubscriptionExtraDetails extraDetails;
    private final boolean purchased;

    WebsiteBundleSubscription(InAppSubscriptionExtraDetails extraDetails, boolean purchased) {
        this.extraDetails = extraDetails;
        this.purchased = purchased;
    }

    public static WebsiteBundleSubscription newInstance(Resources resources, boolean purchased) {
        // The resource title, subtitle and more-info strings fill the short message, long message
        // and button text, in that order.
        InAppSubscriptionExtraDetails extraDetails = new InAppSubscriptionExtraDetails(
                resources.getString(R.string.acs__subscription_card_web_subscription_title),
                resources.getString(R.string.acs__subscription_card_web_subscription_subtitle),
                resources.getString(R.string.acs__subscription_card_web_subscription_more_info)
        );

        return new WebsiteBundleSubscription(extraDetails, purchased);
    }


    @Override
    public WebsiteBundleSubscription addDetails(InAppSubscriptionExtraDetails details) {
        return new WebsiteBundleSubscription(details, purchased);
    }

    @Override
    public boolean isPurchased() {
        return purchased;
    }

    @Override
    public Sku getSku() {
        // Always Sku.NONE, since no store product backs this subscription.
        return Sku.NONE;
    }

    @Override
    public String getShortMessage() {
        return extraDetails.getShortMessage();
    }

    @Override
    public String getLongMessage() {
        return extraDetails.getLongMessage();
    }

    @Override
    public String getButtonMessage() {
        return extraDetails.getButtonText();
    }

    @Override
    public void accept(Visitor visitor) {
        // Picks the WebsiteBundleSubscription overload of Visitor.visit.
        visitor.visit(this);
    }

}
