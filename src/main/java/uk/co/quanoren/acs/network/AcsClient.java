package uk.co.quanoren.acs.network;

import java.io.IOException;

/**
 * Performs one blocking HTTP request. The caller reads the status first, then the body or headers.
 */
public interface AcsClient {
    AcsResponse perform(AcsRequest request) throws IOException;
}
