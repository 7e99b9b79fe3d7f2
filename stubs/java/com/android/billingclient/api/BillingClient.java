// Stand-in for Google Play Billing (a billing service), in the member forms the code calls. It answers unpaid:
// its store holds no purchases and a purchase flow completes nothing. Its product catalogue is its own data
// (catalogue.json beside this file). Only code among the tests hands in another Store.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    /** Where purchases come from. */
    public interface Store {
        List<Purchase> purchases();

        /** The purchases that one billing flow ends with. */
        List<Purchase> purchase(SkuDetails skuDetails, String obfuscatedAccountId);
    }

    private static final Store UNPAID = new Store() {
        @Override
        public List<Purchase> purchases() {
            return Collections.emptyList();
        }

        @Override
        public List<Purchase> purchase(SkuDetails skuDetails, String obfuscatedAccountId) {
            return Collections.emptyList();
        }
    };

    public static Store store = UNPAID;

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Answers OK at once on the calling thread; Play Billing binds to its service and answers
     * later.
     */
    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void endConnection() {
    }

    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : catalogue()) {
            if (params.skus.contains(details.getSku()) && details.getType().equals(params.type)) found.add(details);
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), store.purchases());
    }

    /**
     * Shows no purchase screen: the store's purchases, even none, are posted to the main looper
     * with OK, whereas Play Billing shows its own purchase screen.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final List<Purchase> purchases = store.purchase(params.skuDetails, params.obfuscatedAccountId);
        handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases));
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * Marks matching purchases and answers OK at once, even when no token matches; Play Billing
     * asks its server and answers later.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (Purchase purchase : store.purchases()) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) purchase.acknowledged = true;
        }
        listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    private static List<SkuDetails> catalogue() {
        try (Reader reader = new InputStreamReader(BillingClient.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
            List<SkuDetails> catalogue = new ArrayList<>();
            Collections.addAll(catalogue, new Gson().fromJson(reader, SkuDetails[].class));
            return catalogue;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds without any check; Play Billing's builder throws without a listener or with
         * pending purchases not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int FEATURE_NOT_SUPPORTED = -2;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }
}
