/*
 * Holds one whitelist pair that Gson reads from JSON, with value equality over both fields so
 * entries compare by content.
 */
package uk.co.quanoren.acs.versioning;

import com.google.gson.annotations.SerializedName;

/**
 * Package name and signature hash pair.
 */
class GsonWhitelistEntry {
    @SerializedName("packageName")
    public String packageName;

    @SerializedName("signatureHash")
    public String signatureHash;

    /**
     * The no-argument constructor lets Gson create instances before it fills the annotated fields.
     */
    @SuppressWarnings("WeakerAccess")
    public GsonWhitelistEntry() {
    }

    GsonWhitelistEntry(String packageName, String signatureHash) {
        this.packageName = packageName;
        this.signatureHash = signatureHash;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GsonWhitelistEntry that = (GsonWhitelistEntry) o;
        // Compares both fields null-safely; two entries with null package names match when their
        // hashes also match.
        if (packageName != null ? !packageName.equals(that.packageName) : that.packageName != null) {
            return false;
        }
        return signatureHash != null ? signatureHash.equals(that.signatureHash) : that.signatureHash == null;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0, so an entry with no package name and hash h gets 31 * 0 plus
        // h's hash code.
        int result = packageName != null ? packageName.hashCode() : 0;
        result = 31 * result + (signatureHash != null ? signatureHash.hashCode() : 0);
        return result;
    }
}
