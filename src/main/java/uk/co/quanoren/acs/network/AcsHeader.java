/*
 * An immutable header name and value pair; code outside this package cannot create one directly,
 * and AcsHeaders.Builder.header does it for them.
 */
package uk.co.quanoren.acs.network;

public final class AcsHeader {
    private final String name;
    private final String value;

    AcsHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
