/*
 * Offers receipt validation as an Observable. On each subscription it builds a request for the
 * given purchase, logs it, runs a ReceiptsValidationTask and emits the success result. A
 * validation failure reaches subscribers as a ReceiptValidationError carrying the parsed failure,
 * and a network error as the IOException thrown by the task.
 */
package uk.co.quanoren.iap.receipts;

import android.util.Log;

import io.reactivex.Observable;

import java.util.concurrent.Callable;

import uk.co.quanoren.acs.network.AcsClient;
import uk.co.quanoren.iap.google.GooglePurchase;
import uk.co.quanoren.iap.google.GoogleReceiptsValidationRequest;
import uk.co.quanoren.parser.JsonParser;

public class ReceiptsValidator {

    private static final String TAG = ReceiptsValidator.class.getSimpleName();

    private final AcsClient client;
    private final ReceiptsValidationUri validationUri;
    private final JsonParser jsonParser;

    ReceiptsValidator(AcsClient client, JsonParser jsonParser, ReceiptsValidationUri validationUri) {
        this.client = client;
        this.jsonParser = jsonParser;
        this.validationUri = validationUri;
    }

    public static ReceiptsValidator newInstance(String environment, AcsClient client, JsonParser jsonParser) {
        ReceiptsValidationUri validationUri = ReceiptsValidationUri.from(environment);
        return new ReceiptsValidator(client, jsonParser, validationUri);
    }

    public Observable<ReceiptsValidationSuccess> validate(final GooglePurchase googlePurchase) {
        // fromCallable defers the work until subscription and runs it again for each subscriber,
        // so calling validate alone sends nothing.
        return Observable.fromCallable(new Callable<ReceiptsValidationSuccess>() {
            @Override public ReceiptsValidationSuccess call() throws Exception {
                // The request is rebuilt inside the callable, so each subscription sends a freshly
                // built body for the same purchase.
                ReceiptsValidationRequest request = GoogleReceiptsValidationRequest.from(validationUri, googlePurchase, jsonParser);
                Log.i(TAG, "$$$ Receipt validation request: " +
                        "\n>>> Receipt: " + googlePurchase.toString() +
                        "\n>>> Body: " + request.getBody());
                ReceiptsValidationTask task = new ReceiptsValidationTask(client, jsonParser);
                ReceiptsValidationTask.Result result = task.execute(request);
                // ReceiptsValidationTask.execute returns only these two types; the final
                // RuntimeException covers any other Result implementation.
                if (result instanceof ReceiptsValidationSuccess) {
                    return (ReceiptsValidationSuccess) result;
                } else if (result instanceof ReceiptsValidationFailure) {
                    ReceiptsValidationFailure failure = (ReceiptsValidationFailure) result;
                    // An exception thrown from call() reaches subscribers through onError; it is
                    // not thrown to the caller of validate.
                    throw new ReceiptValidationError(failure);
                } else throw new RuntimeException("Failed to validate a receipt");
            }
        });
    }

    /**
     * Checked exception wrapping the server's failure, so subscribers can read its code, reason
     * and message through getFailure.
     */
    public static class ReceiptValidationError extends Exception {

        private final ReceiptsValidationFailure failure;

        public ReceiptValidationError(ReceiptsValidationFailure failure) {
            this.failure = failure;
        }

        public ReceiptsValidationFailure getFailure() {
            return failure;
        }
    }

}
