/*
 * Holds a product id, optionally with store details, compared and hashed by the trimmed id alone;
 * the shared empty-id NONE instance stands in for null input, so neither factory returns null.
 */
package uk.co.quanoren.iap;

import com.android.billingclient.api.SkuDetails;

public class Sku {
  public static final Sku NONE = new Sku("");
  private final String productId;
  private SkuDetails skuDetails;

  Sku(String productId) {
    this.productId = productId;
  }

  Sku(SkuDetails skuDetails, String productId) {
    this.productId = productId;
    this.skuDetails = skuDetails;
  }

  public static Sku from(SkuDetails skuDetails) {
    return skuDetails == null ? NONE : new Sku(skuDetails, skuDetails.getSku().trim());
  }

  public static Sku from(String productId) {
    return productId == null ? NONE : new Sku(productId.trim());
  }

  public String getProductId() {
    return productId;
  }

  public boolean isValid() {
    // Equality ignores store details and compares ids only, so any Sku whose id is empty is
    // invalid; for example, a whitespace-only id passed to from trims to the empty string and
    // equals NONE.
    return !equals(NONE);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Sku sku = (Sku) o;

    return productId.equals(sku.productId);

  }

  @Override
  public int hashCode() {
    return productId.hashCode();
  }

  @Override
  public String toString() {
    return productId;
  }

  public SkuDetails getSkuDetails() {
    return skuDetails;
  }
}
