/*
 * Adapts a store subscription and its purchase record to InAppSubscription. Display texts live in
 * an extra-details value: from seeds it with the subscription's title and description and an empty
 * button text, and addDetails replaces it with another set. Instances never change, because
 * addDetails returns a new object that shares the user id, subscription and purchase. Price,
 * billing period and trial queries go to the subscription, and purchase state comes from the
 * purchase.
 */
package uk.co.quanoren.iap.subscriptions;

import uk.co.quanoren.iap.BillingPeriod;
import uk.co.quanoren.iap.Sku;
import uk.co.quanoren.iap.TrialDuration;
import uk.co.quanoren.iap.UserId;
import uk.co.quanoren.iap.google.GooglePurchase;
import uk.co.quanoren.iap.google.GoogleSubscription;

public final class GoogleInAppSubscription implements InAppSubscription {

    private final GoogleSubscription googleSubscription;
    private final GooglePurchase googlePurchase;
    private final InAppSubscriptionExtraDetails extraDetails;
    private final UserId userId;


    private GoogleInAppSubscription(UserId userId, GoogleSubscription googleSubscription, GooglePurchase googlePurchase, InAppSubscriptionExtraDetails extraDetails) {
        this.googleSubscription = googleSubscription;
        this.googlePurchase = googlePurchase;
        this.extraDetails = extraDetails;
        this.userId = userId;
    }

    public static GoogleInAppSubscription from(UserId userId, GoogleSubscription subscription, GooglePurchase purchase) {
        // The subscription title becomes the short message and its description the long message.
        InAppSubscriptionExtraDetails details = new InAppSubscriptionExtraDetails(subscription.getTitle(), subscription.getDescription(), "");
        return new GoogleInAppSubscription(userId, subscription, purchase, details);
    }

    @Override public GoogleInAppSubscription addDetails(InAppSubscriptionExtraDetails details) {
        return new GoogleInAppSubscription(userId, googleSubscription, googlePurchase, details);
    }

    @Override public boolean isPurchased() {
        // Any status other than PURCHASED counts as not purchased.
        return googlePurchase.getStatus() == GooglePurchase.Status.PURCHASED;
    }

    @Override public Sku getSku() {
        return googleSubscription.getSku();
    }

    @Override public String getShortMessage() {
        return extraDetails.getShortMessage();
    }

    @Override public String getLongMessage() {
        return extraDetails.getLongMessage();
    }

    @Override public String getButtonMessage() {
        return extraDetails.getButtonText();
    }

    @Override public void accept(Visitor visitor) {
        // Double dispatch: this calls the visit overload for this type, so visitors can handle
        // each subscription kind without casts.
        visitor.visit(this);
    }

    public GooglePurchase getReceipt() {
        return googlePurchase;
    }

    public UserId getUserId() {
        return userId;
    }

    public String getGooglePrice() {
        return googleSubscription.getFormattedPrice();
    }

    public String getWeeklyGooglePrice() {
        return googleSubscription.getFormattedWeeklyPrice();
    }

    public BillingPeriod getBillingPeriod() {
        return googleSubscription.getBillingPeriod();
    }

    public TrialDuration getTrialDuration() {
        return googleSubscription.getTrialDuration();
    }
}
