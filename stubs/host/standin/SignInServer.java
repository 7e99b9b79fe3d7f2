// Stand-in for the ACS sign-in server on the login host (https://login.<token type host>/services/...): it creates
// sessions from its own users' email and password or from a signing key it issued and a valid
// authentication-signature (HMAC-SHA256), answers the cookie location, the cookies and the session info, and takes
// reset-password form posts.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class SignInServer {
    public static final String HOST = "login.thetimes.co.uk";
    public static final String EMAIL = "reader@pelvidor.example";
    public static final String PASSWORD = "crossword42";
    public static final String LOCKED_EMAIL = "locked@pelvidor.example";

    private static final class Customer {
        final String password;
        final String displayName;
        final String externalId;
        final boolean locked;

        Customer(String password, String displayName, String externalId, boolean locked) {
            this.password = password;
            this.displayName = displayName;
            this.externalId = externalId;
            this.locked = locked;
        }
    }

    private final Map<String, Customer> users = new HashMap<>();
    private final Map<String, String> keyValues = new HashMap<>();
    private final Map<String, Customer> keyCustomers = new HashMap<>();
    private final Map<String, Customer> pendingCookies = new HashMap<>();
    private final Map<String, Customer> sessions = new HashMap<>();
    private final Set<String> registeredCustomers = new HashSet<>();
    public final List<String> resetRequests = new CopyOnWriteArrayList<>();

    /**
     * Only these two accounts exist here, with fixed plain-text passwords, unlike the real sign-in
     * server, which checks the credentials against its own customer accounts.
     */
    SignInServer() {
        users.put(EMAIL, new Customer(PASSWORD, "Pat Reader", "10001", false));
        users.put(LOCKED_EMAIL, new Customer(PASSWORD, "Lee Locked", "10002", true));
    }

    /** A signing key for a customer of the in-app store, as the IAP server hands it out. Returns {keyId, key}. */
    public synchronized String[] issueKey(String cpn) {
        String keyId = UUID.randomUUID().toString();
        String key = Base64.getEncoder().encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        keyValues.put(keyId, key);
        keyCustomers.put(keyId, new Customer(null, "Puzzles subscriber", cpn, false));
        return new String[]{keyId, key};
    }

    synchronized boolean isCustomer(String cpn) {
        for (Customer customer : keyCustomers.values()) if (customer.externalId.equals(cpn)) return true;
        return false;
    }

    synchronized boolean isEmailRegistered(String email) {
        return users.containsKey(email);
    }

    /** False when it was registered already. */
    synchronized boolean register(String cpn) {
        return registeredCustomers.add(cpn);
    }

    synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.equals("/services/session") && request.getMethod().equals("POST")) return createSession(request);
        if (path.equals("/services/session")) return sessionInfo(request);
        if (path.startsWith("/services/cookie/")) return cookie(path.substring("/services/cookie/".length()));
        if (path.equals("/services/reset-password")) return resetPassword(request);
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse createSession(RecordedRequest request) {
        String body = request.getBody().readUtf8();
        String signature = request.getHeader("authentication-signature");
        Customer customer;
        if (signature != null) {
            Map<String, String> parts = new HashMap<>();
            for (String part : signature.split(";")) {
                int equals = part.indexOf('=');
                if (equals > 0) parts.put(part.substring(0, equals), part.substring(equals + 1));
            }
            String key = keyValues.get(parts.get("k"));
            if (key == null) return error(401, "401", "Unknown signing key");
            String url = request.getRequestUrl().encodedPath() + (request.getRequestUrl().encodedQuery() == null ? "" : request.getRequestUrl().encodedQuery());
            String expected = hmac(key, request.getMethod() + url + parts.get("t") + body);
            if (!"3".equals(parts.get("a")) || !expected.equals(parts.get("h"))) return error(401, "401", "Invalid signature");
            customer = keyCustomers.get(parts.get("k"));
        } else {
            JsonObject credentials = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("authCredentials");
            customer = credentials == null ? null : users.get(credentials.get("username").getAsString());
            if (customer == null || !customer.password.equals(credentials.get("password").getAsString())) {
                return error(401, "6", "Invalid username or password");
            }
            if (customer.locked) return error(403, "9", "Account locked");
        }
        String token = UUID.randomUUID().toString();
        pendingCookies.put(token, customer);
        return json(200, "{\"location\":\"https://" + HOST + "/services/cookie/" + token + "\"}");
    }

    private MockResponse cookie(String token) {
        Customer customer = pendingCookies.remove(token);
        if (customer == null) return new MockResponse().setResponseCode(404);
        String session = UUID.randomUUID().toString();
        sessions.put(session, customer);
        String acsTnl = URLEncoder.encode("tid=" + session + "&eid=" + customer.externalId + "&e=0", StandardCharsets.UTF_8);
        return new MockResponse().setResponseCode(200)
                .addHeader("Set-Cookie", "acs_tnl=" + acsTnl + "; Path=/; Secure; HttpOnly")
                .addHeader("Set-Cookie", "sacs_tnl=" + session + "; Path=/; Secure");
    }

    private MockResponse sessionInfo(RecordedRequest request) {
        String cookies = request.getHeader("Cookie");
        if (cookies != null) {
            for (String piece : cookies.split(";")) {
                String[] pair = piece.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("sacs_tnl") && sessions.containsKey(pair[1])) {
                    Customer customer = sessions.get(pair[1]);
                    return json(200, "{\"displayName\":\"" + customer.displayName + "\",\"externalId\":\"" + customer.externalId + "\"}");
                }
            }
        }
        return error(401, "401", "No session");
    }

    /**
     * The reset only records the posted username and answers 200 for a known address or 400
     * otherwise; no reset mail is sent, unlike the real reset-password service.
     */
    private MockResponse resetPassword(RecordedRequest request) {
        String email = null;
        for (String field : request.getBody().readUtf8().split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2 && pair[0].equals("username")) email = URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
        }
        resetRequests.add(String.valueOf(email));
        return new MockResponse().setResponseCode(users.containsKey(email) ? 200 : 400);
    }

    private static String hmac(String key, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }

    private static MockResponse error(int status, String code, String message) {
        return json(status, "{\"errors\":[{\"code\":\"" + code + "\",\"message\":\"" + message + "\"}]}");
    }
}
