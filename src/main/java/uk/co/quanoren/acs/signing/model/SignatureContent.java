/*
 * Holds the parts of an HTTP request and a timestamp, and joins them into the exact string that
 * ContentSigner hashes. Equality and hashing use all five fields through the DomainObject helpers.
 */
package uk.co.quanoren.acs.signing.model;

import java.util.Map;

import uk.co.quanoren.Utils;

/**
 * Accepts the components from an HTTP request and combines them
 * into the string to be signed
 */
public class SignatureContent  extends DomainObject {

    private final String method;
    private final String uri;
    private final String queryString;
    private final String content;
    private final String timestamp;

    public SignatureContent(String method, String uri, String queryString, String content, String timestamp) {
        this.method = method;
        this.uri = uri;
        this.queryString = queryString;
        this.content = content;
        this.timestamp = timestamp;
    }

    public String getContentToBeSigned() {
        // The order is method, uri, query string, timestamp, content, with no separators, and
        // parts that Utils.isBlank reports as blank add nothing. For example GET, /a, a blank
        // query, 12.345 and blank content give GET/a12.345.
        return method + returnIfNotBlank(uri) + returnIfNotBlank(queryString) + timestamp + returnIfNotBlank(content);
    }

    private String returnIfNotBlank(String value) {
        return Utils.isBlank(value) ? "" : value;
    }

    public String getTimestamp() {
        return timestamp;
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
        SignatureContent that = (SignatureContent) obj;
        // Fields are compared null-safely with isEqual, and objectEquals has already checked that
        // the classes match, so the cast cannot fail.
        if (isEqual(this.method, that.getMethod()) &&
                isEqual(this.timestamp, that.getTimestamp()) &&
                isEqual(this.uri, that.getUri()) &&
                isEqual(this.queryString, that.getQueryString()) &&
                isEqual(this.content, that.getContent())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as fieldsEqual, so equal objects get equal hash codes.
        return hash(this.method, this.timestamp, this.uri, this.queryString, this.content);
    }

    @Override
    protected Map<String, Object> getToStringFields() {
        return null;
    }
}
