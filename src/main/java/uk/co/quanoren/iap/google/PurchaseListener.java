/*
 * Connects the billing client's purchase-update callback to an RxJava emitter that is registered
 * for each billing flow. An OK response emits the purchase list and then completes. USER_CANCELED
 * completes without emitting anything, and any other code errors with that code. Updates that
 * arrive with no emitter set, or with a disposed emitter, are dropped.
 */
package uk.co.quanoren.iap.google;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import uk.co.quanoren.iap.google.exceptions.GoogleInAppBillingFailureException;

public final class PurchaseListener implements PurchasesUpdatedListener {

    private final Disposable disposable;
    private ObservableEmitter<List<Purchase>> emitter;

    public PurchaseListener() {
        this.disposable = new CompositeDisposable();
    }

    public void setPurchaseListener(ObservableEmitter<List<Purchase>> emitter) {
        if (emitter != null && !emitter.isDisposed()) {
            disposable.dispose();
        }

        // Replaces any earlier emitter, so only the most recently registered flow receives later
        // purchase updates.
        this.emitter = emitter;
        emitter.setDisposable(disposable);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (this.emitter != null && !emitter.isDisposed()) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                emitter.onNext(list);
                emitter.onComplete();
                return;
            }

            // Cancellation ends the stream empty instead of failing it, so subscribers can tell it
            // apart from a billing error.
            if (BillingClient.BillingResponseCode.USER_CANCELED == billingResult.getResponseCode()) {
                emitter.onComplete();
            } else {
                emitter.onError(new GoogleInAppBillingFailureException(billingResult.getResponseCode(), "Subscription Purchase failed"));
            }
        }
    }
}
