/*
 * Describes the POST that creates a session, for AcsClient to perform. The URL comes from the
 * token type's host. The body is either the credentials serialized with Gson or a fixed
 * no-credentials body. When a signing key is present, an authentication-signature header is added.
 * It is computed over the method, URL path, query and the same body string getBody returns.
 */
package uk.co.quanoren.acs.session;

import com.google.gson.Gson;

import java.net.URL;

import uk.co.quanoren.acs.network.AcsHeaders;
import uk.co.quanoren.acs.network.AcsRequest;
import uk.co.quanoren.acs.signing.SignatureHeaderGeneratorImpl;
import uk.co.quanoren.acs.signing.model.SigningRequest;
import uk.co.quanoren.parser.GsonJsonParser;

public class CreateSessionRequest implements AcsRequest {
    /**
     * Sent whenever the credentials are invalid, including when the request was built with a
     * signing key instead.
     */
    private static final String NO_CREDENTIALS_BODY = "{\"rememberMe\":true}";
    private static final String CONTENT_TYPE = "application/vnd.newsuk.acs.createsession-v1+json;charSet=UTF-8";
    private static final String AUTHENTICATION_SIGNATURE = "authentication-signature";

    private final AuthCredentials authCredentials;
    private final CreateSessionUrl sessionUrl;
    private final SigningKey signingKey;

    /**
     * The two factories set one of credentials or signing key and fill the other with its NONE
     * value.
     */
    CreateSessionRequest(CreateSessionUrl sessionUrl, AuthCredentials authCredentials, SigningKey signingKey) {
        this.sessionUrl = sessionUrl;
        this.authCredentials = authCredentials;
        this.signingKey = signingKey;
    }

    public static CreateSessionRequest create(AcsTokenType tokenType, AuthCredentials authCredentials) {
        CreateSessionUrl sessionUrl = CreateSessionUrl.from(tokenType);
        return new CreateSessionRequest(sessionUrl, authCredentials, SigningKey.NONE);
    }

    public static CreateSessionRequest create(AcsTokenType tokenType, SigningKey signingKey) {
        CreateSessionUrl sessionUrl = CreateSessionUrl.from(tokenType);
        return new CreateSessionRequest(sessionUrl, AuthCredentials.NONE, signingKey);
    }

    @Override
    public AcsHeaders getHeaders() {
        AcsHeaders.Builder headersBuilder = new AcsHeaders.Builder()
                .acceptJson()
                .acceptEncoding("gzip,deflate,sdh")
                .contentType(CONTENT_TYPE);

        // The header is added only for a valid key, so credential-based requests carry no
        // signature header.
        if (signingKey.isValid()) {
            headersBuilder.header(AUTHENTICATION_SIGNATURE, generateSignatureHeader());
        }

        return headersBuilder.build();
    }

    /**
     * getBody() is called again here, so the signed body is the string getBody produces for this
     * request's fields.
     */
    private String generateSignatureHeader() {
        String keyId = signingKey.getKeyId();
        String keyValue = signingKey.getKeyValue();
        String method = getMethod().toString();
        String path = sessionUrl.getPath();
        String queryParameters = sessionUrl.getQueryParameters();
        String body = getBody();

        SigningRequest signingRequest = new SigningRequest(keyId, keyValue, method, path, queryParameters, body);

        return new SignatureHeaderGeneratorImpl().generateSignatureHeader(signingRequest);
    }

    @Override
    public Method getMethod() {
        return AcsRequest.Method.POST;
    }

    @Override
    public String getBody() {
        if (authCredentials.isValid()) {
            // A new Gson-backed parser is made on each call and serializes the credentials with a
            // true flag.
            return new GsonJsonParser(new Gson()).toJson(new CreateSessionRequestBody(authCredentials, true));
        }

        return NO_CREDENTIALS_BODY;
    }

    @Override
    public URL getURL() {
        return sessionUrl.asURL();
    }

    public String getKeyId() {
        return signingKey.getKeyId();
    }

    public String getKeyValue() {
        return signingKey.getKeyValue();
    }
}
