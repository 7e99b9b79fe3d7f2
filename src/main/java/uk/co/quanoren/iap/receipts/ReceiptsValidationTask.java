/*
 * Runs one validation request and turns the HTTP response into a Result. Status 200 yields a
 * ReceiptsValidationSuccess; any other status yields a ReceiptsValidationFailure parsed from the
 * body stream. The stream is closed once parsing finishes or throws.
 */
package uk.co.quanoren.iap.receipts;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import uk.co.quanoren.acs.network.AcsClient;
import uk.co.quanoren.acs.network.AcsResponse;
import uk.co.quanoren.parser.JsonParser;

public class ReceiptsValidationTask {

    private final AcsClient client;
    private final JsonParser jsonParser;

    public ReceiptsValidationTask(AcsClient client, JsonParser jsonParser) {
        this.client = client;
        this.jsonParser = jsonParser;
    }

    public Result execute(ReceiptsValidationRequest request) throws IOException {
        // An IOException from the network call leaves this method before any stream is opened.
        AcsResponse acsResponse = client.perform(request);
        InputStream inputStream = null;
        try {
            if (isSuccess(acsResponse.getCode())) {
                inputStream = acsResponse.getInputStream();
                return ReceiptsValidationSuccess.from(inputStream, jsonParser);
            } else {
                inputStream = acsResponse.getInputStream();
                return ReceiptsValidationFailure.from(inputStream, jsonParser);
            }
        } finally {
            if (null != inputStream) {
                inputStream.close();
            }
        }
    }

    private boolean isSuccess(int code) {
        // Only exactly 200 counts; for example, 201 or 204 go down the failure path.
        return code == HttpURLConnection.HTTP_OK;
    }

    /**
     * Marker type with no members; callers tell the two outcomes apart with instanceof.
     */
    public interface Result { }
}
