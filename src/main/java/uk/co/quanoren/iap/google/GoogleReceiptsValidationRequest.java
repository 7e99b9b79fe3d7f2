/*
 * Builds the JSON body of a receipts validation request for one GooglePurchase. getBody wraps a
 * single receipt, made of the package name, the Sku text and the purchase token, in a receipts
 * array and serialises it with the given JsonParser.
 */
package uk.co.quanoren.iap.google;

import com.google.gson.annotations.SerializedName;

import uk.co.quanoren.iap.receipts.ReceiptsValidationRequest;
import uk.co.quanoren.iap.receipts.ReceiptsValidationUri;
import uk.co.quanoren.parser.JsonParser;

public class GoogleReceiptsValidationRequest extends ReceiptsValidationRequest {

    private final GooglePurchase googlePurchase;
    private final JsonParser jsonParser;

    GoogleReceiptsValidationRequest(ReceiptsValidationUri uri, GooglePurchase googlePurchase, JsonParser jsonParser) {
        super(uri);
        this.googlePurchase = googlePurchase;
        this.jsonParser = jsonParser;
    }

    public static GoogleReceiptsValidationRequest from(ReceiptsValidationUri uri, GooglePurchase googlePurchase, JsonParser jsonParser) {
        return new GoogleReceiptsValidationRequest(uri, googlePurchase, jsonParser);
    }

    @Override
    public String getBody() {
        Payload payload = new Payload();
        // The array always holds exactly one receipt.
        payload.receipts = new Receipt[]{getReceipt()};
        return jsonParser.toJson(payload);
    }

    private Receipt getReceipt() {
        Receipt receipt = new Receipt();
        receipt.packageName = googlePurchase.getPackageName();
        // The Sku's toString output is sent as the proposition id.
        receipt.subscriptionId = googlePurchase.getSku().toString();
        receipt.purchaseToken = googlePurchase.getToken();
        return receipt;
    }

    /**
     * SerializedName sets the JSON keys when serialised through Gson, giving
     * {"receipts":[{"applicationId":…,"appStorePropositionId":…,"purchaseToken":…}]}.
     */
    private static class Payload {
        @SerializedName("receipts")
        Receipt[] receipts;
    }

    private static class Receipt {
        @SerializedName("applicationId") String packageName;
        @SerializedName("appStorePropositionId") String subscriptionId;
        @SerializedName("purchaseToken") String purchaseToken;
    }
}
