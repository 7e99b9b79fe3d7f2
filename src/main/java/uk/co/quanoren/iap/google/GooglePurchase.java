/*
 * Holds one Google Play purchase: sku, package, time, status, ids, payload and token, plus the raw
 * purchase state, signature, and acknowledged and auto-renew flags. Equality and hashing rest only
 * on sku, package name, time, order id and token. NONE stands for the absence of a purchase.
 */
package uk.co.quanoren.iap.google;

import java.util.Locale;

import uk.co.quanoren.iap.Sku;

/**
 * POJO class for a Google Play purchase.
 * Useful for storing purchase request structure
 */
public class GooglePurchase {

    /**
     * The numeric time goes through %d. Package name, raw state, signature and flags are left out
     * of the string.
     */
    private static final String TO_STRING_TEMPLATE = "GooglePurchase{sku=%s, time=%d, status=%s, orderId='%s', payload='%s', obfuscatedAccountId='%s', token='%s'}";

    /**
     * Returned by GooglePurchases.get for a missing Sku. Its strings are non-null, so equals,
     * hashCode and hasPayload can run on it.
     */
    public static final GooglePurchase NONE = new GooglePurchase(Sku.NONE, "", 0, Status.UNKNOWN, "", "", "", "");

    private Sku sku;
    private String packageName;
    private long time;
    private Status status;
    private String orderId;
    private String payload;
    private String obfuscatedAccountId;
    private String token;

    private int purchaseState;
    private String signature;
    private boolean acknowledged;
    private boolean autoRenewing;

    /**
     * The short constructor leaves purchaseState at 0, signature null and both flags false.
     */
    GooglePurchase(Sku sku, String packageName, long time, Status status, String orderId, String payload, String obfuscatedAccountId, String token) {
        this.sku = sku;
        this.packageName = packageName;
        this.time = time;
        this.status = status;
        this.orderId = orderId;
        this.payload = payload;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.token = token;
    }

    public GooglePurchase(Sku sku, String packageName, long time, Status status, String orderId, String payload, String obfuscatedAccountId, String token, int purchaseState, String signature, boolean acknowledged, boolean autoRenewing) {
        this.sku = sku;
        this.packageName = packageName;
        this.time = time;
        this.status = status;
        this.orderId = orderId;
        this.payload = payload;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.token = token;
        this.purchaseState = purchaseState;
        this.signature = signature;
        this.acknowledged = acknowledged;
        this.autoRenewing = autoRenewing;
    }

    /**
     * Check if the purchase was completed
     *
     * @return true if the status is PURCHASED
     */
    public boolean isPurchaseSuccess() {
        // PENDING and UNKNOWN both count as not completed.
        return status == Status.PURCHASED;
    }

    public Sku getSku() {
        return sku;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getToken() {
        return token;
    }

    public String getPayload() {
        return payload;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public Status getStatus() {
        return status;
    }

    public boolean hasPayload() {
        return !payload.isEmpty();
    }

    public boolean hasObfuscatedAccountId() {
        return obfuscatedAccountId != null && !obfuscatedAccountId.isEmpty();
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // GooglePurchase.
        if (o == null || getClass() != o.getClass()) return false;

        GooglePurchase that = (GooglePurchase) o;

        // Status, payload, account id, raw state, signature and flags are ignored, so two objects
        // for one order at different statuses compare equal.
        if (time != that.time) return false;
        if (!orderId.equals(that.orderId)) return false;
        if (!packageName.equals(that.packageName)) return false;
        if (!sku.equals(that.sku)) return false;
        return token.equals(that.token);
    }

    @Override
    public int hashCode() {
        int result = sku.hashCode();
        result = 31 * result + packageName.hashCode();
        // Folds the 64-bit time into 32 bits by XOR of its high and low halves. The fields match
        // those in equals, so equal purchases hash alike.
        result = 31 * result + (int) (time ^ (time >>> 32));
        result = 31 * result + orderId.hashCode();
        result = 31 * result + token.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Locale.UK fixes the number formatting of the time whatever the device locale.
        return String.format(Locale.UK, TO_STRING_TEMPLATE, sku, time, status, orderId, payload, obfuscatedAccountId, token);
    }

    /**
     * Status of the purchase interaction
     */
    public enum Status {UNKNOWN, PURCHASED, PENDING}

}
