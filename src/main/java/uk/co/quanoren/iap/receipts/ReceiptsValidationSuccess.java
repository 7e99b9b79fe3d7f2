/*
 * Builds the success result of receipt validation from a JSON body. The signing key comes from the
 * keyId and key fields, and the customer info from cpn and isRegistered. Both values are fixed at
 * construction and only read afterwards.
 */
package uk.co.quanoren.iap.receipts;

import com.google.gson.annotations.SerializedName;

import java.io.InputStream;

import uk.co.quanoren.acs.session.SigningKey;
import uk.co.quanoren.parser.JsonParser;

public class ReceiptsValidationSuccess implements ReceiptsValidationTask.Result {

    private final SigningKey signingKey;
    private final ReceiptValidationCustomerInfo customerInfo;

    ReceiptsValidationSuccess(SigningKey signingKey, ReceiptValidationCustomerInfo customerInfo) {
        this.signingKey = signingKey;
        this.customerInfo = customerInfo;
    }

    public static ReceiptsValidationSuccess from(InputStream responseBody, JsonParser jsonParser) {
        // The stream is parsed directly here; closing it stays with the caller.
        Response response = jsonParser.fromJson(responseBody, Response.class);
        SigningKey signingKey = SigningKey.from(response.keyId, response.keyValue);
        ReceiptValidationCustomerInfo customerInfo = new ReceiptValidationCustomerInfo(response.cpn, response.isRegistered);
        return new ReceiptsValidationSuccess(signingKey, customerInfo);
    }

    public SigningKey getSigningKey() {
        return signingKey;
    }

    public ReceiptValidationCustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    private static class Response {
        @SerializedName("keyId")
        String keyId;
        @SerializedName("key")
        String keyValue;
        @SerializedName("cpn")
        String cpn;
        /**
         * A primitive boolean, so an absent isRegistered field is read as false, since Gson leaves
         * missing fields at their Java default.
         */
        @SerializedName("isRegistered")
        boolean isRegistered;
    }
}
