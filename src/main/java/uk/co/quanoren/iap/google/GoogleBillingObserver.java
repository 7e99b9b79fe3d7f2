/*
 * Forwards purchase results for one Sku to a listener. Each GooglePurchases emission is looked up
 * by that Sku and passed on, errors are only logged, and completion does nothing.
 */
package uk.co.quanoren.iap.google;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

import uk.co.quanoren.iap.Sku;

public class GoogleBillingObserver extends DisposableObserver<GooglePurchases> {
    private static final String TAG = GoogleBillingObserver.class.getSimpleName();

    private final GooglePurchaseListener listener;
    private final Sku sku;

    public GoogleBillingObserver(GooglePurchaseListener listener, Sku sku) {
        this.listener = listener;
        this.sku = sku;
    }

    @Override
    public void onNext(GooglePurchases purchases) {
        // A null listener drops the result, and a Sku absent from the purchases arrives as
        // GooglePurchase.NONE.
        if (listener != null) listener.onGooglePurchase(purchases.get(sku));
    }

    @Override
    public void onError(Throwable error) {
        Log.e(TAG, "Failed to request the purchase", error);
    }

    @Override
    public void onComplete() {
    }

    public interface GooglePurchaseListener {
        void onGooglePurchase(GooglePurchase purchase);
    }
}
