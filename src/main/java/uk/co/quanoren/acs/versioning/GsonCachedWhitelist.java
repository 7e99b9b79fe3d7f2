package uk.co.quanoren.acs.versioning;

import com.google.gson.annotations.SerializedName;

/**
 * Holds a timestamped whitelist for storing in local cache.
 */
class GsonCachedWhitelist {
    /**
     * The JSON keys are fixed here, so renaming the fields does not change the cached format.
     */
    @SerializedName("whitelist")
    public GsonWhitelistEntry[] entries;

    @SerializedName("timestamp")
    public long timestamp;
}
