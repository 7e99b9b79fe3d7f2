package uk.co.quanoren.iap.google;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;

import uk.co.quanoren.iap.Sku;

final class GooglePurchaseParser {

    GooglePurchase parse(Purchase input) {
        final String accountId;
        final AccountIdentifiers accountIdentifiers = input.getAccountIdentifiers();
        if (accountIdentifiers != null && accountIdentifiers.getObfuscatedAccountId() != null) {
            accountId = accountIdentifiers.getObfuscatedAccountId();
        } else {
            accountId = "";
        }

        // The same state value feeds both the parsed status and the raw purchaseState.
        return new GooglePurchase(parseSku(input.getSku()),
                                  input.getPackageName(),
                                  input.getPurchaseTime(),
                                  parseStatus(input.getPurchaseState()),
                                  input.getOrderId(),
                                  input.getDeveloperPayload(),
                                  accountId,
                                  input.getPurchaseToken(),
                                  input.getPurchaseState(),
                                  input.getSignature(),
                                  input.isAcknowledged(),
                                  input.isAutoRenewing());
    }

    // Maps the purchase state ordinal onto Status, UNKNOWN when out of range
    private GooglePurchase.Status parseStatus(int status) {
        // Uses the Status ordinal: 0, 1 and 2 give UNKNOWN, PURCHASED and PENDING, while -1 or 3
        // give UNKNOWN.
        return (status < 0 || status >= GooglePurchase.Status.values().length)
                ? GooglePurchase.Status.UNKNOWN
                : GooglePurchase.Status.values()[status];
    }

    private Sku parseSku(String sku) {
        return Sku.from(sku);
    }

}
