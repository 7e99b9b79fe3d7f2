/*
 * Common view over subscription offers, exposing purchase state, SKU and three display texts.
 * Visitor lets callers handle the store subscription and the website bundle separately.
 */
package uk.co.quanoren.iap.subscriptions;

import uk.co.quanoren.iap.Sku;

public interface InAppSubscription {

    String NO_MORE_INFO = "";

    InAppSubscription addDetails(InAppSubscriptionExtraDetails details);

    boolean isPurchased();

    Sku getSku();

    String getShortMessage();

    String getLongMessage();

    String getButtonMessage();

    void accept(Visitor visitor);

    interface Visitor {
        void visit(GoogleInAppSubscription subscription);

        void visit(WebsiteBundleSubscription subscription);
    }

}
