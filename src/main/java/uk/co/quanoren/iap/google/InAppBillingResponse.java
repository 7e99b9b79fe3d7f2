/*
 * Maps numeric billing response codes to named constants that carry a readable reason; from()
 * converts a raw int into a constant and getCode converts it back.
 */
package uk.co.quanoren.iap.google;

/**
 * The billing response codes, with a reason for each.
 */
public enum InAppBillingResponse {
    OK(0, "Success"),
    USER_CANCELED(1, "User pressed back or canceled a dialog"),
    SERVICE_UNAVAILABLE(2, "Network connection is down"),
    BILLING_UNAVAILABLE(3, "Billing API version is not supported for the type requested"),
    ITEM_UNAVAILABLE(4, "Requested product is not available for purchase"),
    DEVELOPER_ERROR(5, "Invalid arguments provided to the API"),
    ERROR(6, "Fatal error during the API action"),
    ITEM_ALREADY_OWNED(7, "Failure to purchase since item is already owned"),
    ITEM_NOT_OWNED(8, "Failure to consume since item is not owned"),
    UNKNOWN(-1, "Unknown response");

    private final int code;
    private final String reason;

    InAppBillingResponse(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    /**
     * UNKNOWN for a code that is not listed.
     */
    public static InAppBillingResponse from(int code) {
        // Linear scan over the ten constants: from(7) returns ITEM_ALREADY_OWNED, while from(12)
        // matches nothing and falls through to UNKNOWN, whose own code is -1, so
        // from(12).getCode() is -1, not 12.
        for (InAppBillingResponse response : values()) {
            if (response.code == code) return response;
        }
        return UNKNOWN;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }
}
