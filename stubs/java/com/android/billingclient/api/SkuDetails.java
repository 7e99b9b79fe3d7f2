// Stand-in for Google Play Billing: a product of the store's catalogue.
package com.android.billingclient.api;

/**
 * Gson fills these fields from catalogue.json by their names; the real class parses the store's
 * JSON.
 */
public class SkuDetails {
    private String sku;
    private String type;
    private String price;
    private long priceAmountMicros;
    private String priceCurrencyCode;
    private String title;
    private String description;

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
