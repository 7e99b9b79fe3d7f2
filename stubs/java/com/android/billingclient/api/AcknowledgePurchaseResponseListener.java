// Stand-in for Google Play Billing: hears an acknowledgement's outcome.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
