/*
 * Wraps a URL and headers as a fixed GET whose getBody is always null, which OkAcsClient sends as
 * a bodyless call; the one-argument factory supplies an empty header list, so getHeaders returns
 * no null in that case.
 */
package uk.co.quanoren.acs.network;

import java.net.URL;

/**
 * A GET without a body.
 */
public final class SimpleAcsRequest implements AcsRequest {
    private final URL url;
    private final AcsHeaders headers;

    private SimpleAcsRequest(URL url, AcsHeaders headers) {
        this.url = url;
        this.headers = headers;
    }

    public static SimpleAcsRequest newGetRequest(URL url) {
        return new SimpleAcsRequest(url, new AcsHeaders.Builder().build());
    }

    public static SimpleAcsRequest newGetRequest(URL url, AcsHeaders headers) {
        return new SimpleAcsRequest(url, headers);
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    public AcsHeaders getHeaders() {
        return headers;
    }

    @Override
    public Method getMethod() {
        return Method.GET;
    }

    @Override
    public String getBody() {
        return null;
    }
}
