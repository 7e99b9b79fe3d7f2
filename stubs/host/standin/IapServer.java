// Stand-in for the IAP server (ProductionEnvironment.iapEndpoint): its own propositions for the products of the
// billing stand-in's catalogue, Google receipt processing that answers a signing key the sign-in stand-in then
// honours, and app-store customer registration.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class IapServer {
    public static final String HOST = "api.publisher.example";
    public static final String MONTHLY = "com.pelvidor.trial.7.monthly";
    public static final String YEARLY = "com.pelvidor.trial.0.yearly";
    public static final String WEEKLY = "com.pelvidor.trial.0.weekly";

    /** Set false to make the server answer every call with 503, as a server that is down. */
    public volatile boolean available = true;

    private final SignInServer signIn;
    private final AtomicInteger nextCustomer = new AtomicInteger(20001);

    IapServer(SignInServer signIn) {
        this.signIn = signIn;
    }

    MockResponse dispatch(RecordedRequest request) {
        if (!available) return new MockResponse().setResponseCode(503);
        String path = request.getRequestUrl().encodedPath();
        if (path.equals("/propositions")) return propositions(request.getRequestUrl().queryParameter("applicationId"));
        if (path.equals("/appstores/google/process-receipts")) return processReceipts(request.getBody().readUtf8());
        if (path.startsWith("/account/v1/appstore-customers/") && request.getMethod().equals("PUT")) {
            return register(path.substring("/account/v1/appstore-customers/".length()), request.getBody().readUtf8());
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse propositions(String applicationId) {
        if (!"com.pelvidor".equals(applicationId)) return SignInServer.json(200, "{\"propositions\":[]}");
        return SignInServer.json(200, "{\"propositions\":["
                + proposition(MONTHLY, "Every puzzle for [price] a month", "Crosswords, sudoku and more, new every day.", "Start free trial") + ","
                + proposition(YEARLY, "Every puzzle for [price] a year", "A year of daily puzzles.", "Subscribe yearly") + ","
                + proposition(WEEKLY, "Every puzzle for [price] a week", "Daily puzzles, week by week.", "Subscribe weekly") + "]}");
    }

    private static String proposition(String productId, String shortMessage, String longMessage, String button) {
        return "{\"appStorePropositionId\":\"" + productId + "\",\"shortMarketingMessage\":\"" + shortMessage
                + "\",\"longMarketingMessage\":\"" + longMessage + "\",\"purchaseButtonText\":\"" + button + "\"}";
    }

    /**
     * Any receipt with a known product, the one application id and a non-empty purchase token is
     * accepted without asking Google Play whether the purchase happened, unlike a real IAP server,
     * which validates the purchase token with Google.
     */
    private MockResponse processReceipts(String body) {
        JsonObject receipt = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("receipts").get(0).getAsJsonObject();
        String product = receipt.get("appStorePropositionId").getAsString();
        boolean known = product.equals(MONTHLY) || product.equals(YEARLY) || product.equals(WEEKLY);
        if (!"com.pelvidor".equals(receipt.get("applicationId").getAsString()) || !known
                || receipt.get("purchaseToken").getAsString().isEmpty()) {
            return SignInServer.json(400, "{\"errorCode\":\"INVALID_RECEIPT\",\"httpStatus\":\"400\","
                    + "\"reason\":\"The receipt is not valid\",\"message\":\"Unknown purchase " + product + "\"}");
        }
        String cpn = String.valueOf(nextCustomer.getAndIncrement());
        String[] key = signIn.issueKey(cpn);
        return SignInServer.json(200, "{\"keyId\":\"" + key[0] + "\",\"key\":\"" + key[1] + "\",\"cpn\":\"" + cpn
                + "\",\"isRegistered\":false}");
    }

    private MockResponse register(String cpn, String body) {
        if (!signIn.isCustomer(cpn)) return registrationError(404, "ERR-20100", "Unknown customer", null);
        JsonObject details = JsonParser.parseString(body).getAsJsonObject();
        List<String> fieldErrors = new ArrayList<>();
        for (String field : new String[]{"firstName", "lastName", "email", "password"}) {
            String value = details.has(field) ? details.get(field).getAsString() : "";
            boolean invalid = value.trim().isEmpty() || field.equals("email") && !value.contains("@")
                    || field.equals("password") && value.length() < 8;
            if (invalid) fieldErrors.add("{\"field\":\"" + field + "\",\"subErrorCode\":\"INVALID\"}");
        }
        if (!fieldErrors.isEmpty()) return registrationError(400, "APP-10100", "Invalid fields", String.join(",", fieldErrors));
        if (signIn.isEmailRegistered(details.get("email").getAsString())) {
            return registrationError(409, "CUS-20200", "Email already registered", null);
        }
        if (!signIn.register(cpn)) return registrationError(409, "APP-21500", "Already registered", null);
        return SignInServer.json(200, "{}");
    }

    private static MockResponse registrationError(int status, String code, String message, String errors) {
        return SignInServer.json(status, "{\"errorCode\":\"" + code + "\",\"errorMessage\":\"" + message + "\",\"errors\":"
                + (errors == null ? "null" : "[" + errors + "]") + "}");
    }
}
