/*
 * Single-method source of a Whitelist, emitted by each of WhitelistProvider's three repository
 * factories.
 */
package uk.co.quanoren.acs.versioning;

public interface WhitelistRepository {
    Whitelist getWhitelist();
}
