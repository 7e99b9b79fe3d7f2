/*
 * Wraps a user identifier string with value equality, so two instances built from the same text
 * are equal and hash alike; random() makes a fresh 36-character UUID string, and toString returns
 * the raw value.
 */
package uk.co.quanoren.iap;

import java.util.UUID;

/**
 * Identifies the user a purchase is made for.
 */
public final class UserId {
    private final String value;

    public UserId(String value) {
        this.value = value;
    }

    public static UserId random() {
        return new UserId(UUID.randomUUID().toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserId && value.equals(((UserId) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
