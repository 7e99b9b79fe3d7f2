/*
 * Carries the key id, the key value and the request parts that SignatureHeaderGeneratorDelegate
 * turns into signed content. The two constructors differ only in content: the five-argument one
 * leaves it null.
 */
package uk.co.quanoren.acs.signing.model;

import java.util.Map;

/**
 * Holds the key and the request details needed to build a signature header
 */
public class SigningRequest extends DomainObject {

    private final String keyId;
    private final String keyValue;

    private final String method;
    private final String uri;
    private final String queryString;
    /**
     * Not final, because only the six-argument constructor assigns it.
     */
    private String content;

    public SigningRequest(String keyId, String keyValue, String method, String uri,
                          String queryString) {
        this.keyId = keyId;
        this.keyValue = keyValue;
        this.method = method;
        this.uri = uri;
        this.queryString = queryString;
    }

    public SigningRequest(String keyId, String keyValue, String method, String uri,
                          String queryString, String content) {
        this.keyId = keyId;
        this.keyValue = keyValue;
        this.method = method;
        this.uri = uri;
        this.queryString = queryString;
        this.content = content;
    }

    public String getKeyId() {
        return keyId;
    }

    /**
     * Returns the value used as the HMAC key. SignatureHeaderGeneratorImpl rejects it when blank,
     * before any signing happens.
     */
    public String getKeyValue() {
        return keyValue;
    }

    public String getMethod() {
        return method;
    }

    public String getUri() {
        return uri;
    }

    public String getQueryString() {
        return queryString;
    }

    public String getContent() {
        return content;
    }

    @Override
    public boolean equals(Object obj) {
        return objectEquals(obj);
    }

    @Override
    protected boolean fieldsEqual(Object obj) {
        SigningRequest that = (SigningRequest) obj;
        // Compares all six fields null-safely, key value included, so two requests with the same
        // details but different keys are unequal.
        if (isEqual(this.keyId, that.getKeyId()) &&
                isEqual(this.keyValue, that.getKeyValue()) &&
                isEqual(this.method, that.getMethod()) &&
                isEqual(this.uri, that.getUri()) &&
                isEqual(this.queryString, that.getQueryString()) &&
                isEqual(this.content, that.getContent())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that fieldsEqual compares. A null field contributes 0 at its
        // position in the 31-based running hash, which starts at 1.
        return hash(this.keyId, this.keyValue, this.method, this.uri, this.queryString, this.content);
    }

    @Override
    protected Map<String, Object> getToStringFields() {
        return null;
    }
}
