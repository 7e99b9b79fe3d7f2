/*
 * Indexes purchases by Sku and picks one user id for the whole set. Callers can then look up a
 * purchase per Sku, iterate the purchases or list their skus.
 */
package uk.co.quanoren.iap.google;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uk.co.quanoren.iap.Sku;
import uk.co.quanoren.iap.UserId;

public class GooglePurchases implements Iterable<GooglePurchase> {
    private final UserId userId;
    private final Map<Sku, GooglePurchase> indexedPurchases;

    GooglePurchases(Map<Sku, GooglePurchase> purchases, UserId userId) {
        this.userId = userId;
        this.indexedPurchases = purchases;
    }

    public static GooglePurchases from(List<GooglePurchase> purchases) {
        // With duplicate Skus, put keeps the later purchase.
        Map<Sku, GooglePurchase> indexedPurchases = new HashMap<>(purchases.size());
        UserId maybeUserId = null;
        for (GooglePurchase purchase : purchases) {
            indexedPurchases.put(purchase.getSku(), purchase);
            // The first purchase with an account id or payload sets the user id, preferring its
            // account id; later purchases never replace it.
            if (maybeUserId == null) {
                if (purchase.hasObfuscatedAccountId()) {
                    maybeUserId = new UserId(purchase.getObfuscatedAccountId());
                } else if (purchase.hasPayload()){
                    maybeUserId = new UserId(purchase.getPayload());
                }
            }
        }
        // An empty list, or purchases with neither value, get a fresh random user id.
        UserId userId = maybeUserId == null ? UserId.random() : maybeUserId;
        return new GooglePurchases(indexedPurchases, userId);
    }

    @Override
    public Iterator<GooglePurchase> iterator() {
        return indexedPurchases.values().iterator();
    }

    public Set<Sku> getSkus() {
        // This is the live key view of the map, not a copy.
        return indexedPurchases.keySet();
    }

    public GooglePurchase get(Sku sku) {
        GooglePurchase purchase = indexedPurchases.get(sku);
        return purchase != null ? purchase : GooglePurchase.NONE;
    }

    public UserId getUserId() {
        return userId;
    }
}
