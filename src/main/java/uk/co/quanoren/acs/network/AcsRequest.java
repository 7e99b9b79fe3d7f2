package uk.co.quanoren.acs.network;

import java.net.URL;

public interface AcsRequest {
    URL getURL();

    AcsHeaders getHeaders();

    Method getMethod();

    /**
     * Null for a request without a body.
     */
    String getBody();

    enum Method {
        GET,
        POST
    }
}
