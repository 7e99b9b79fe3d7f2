/*
 * A value type pairing a package name with the hash of its signing key. Both fields go through
 * Utils.safeTrim, and an entry with either field empty becomes NONE. equals and hashCode cover
 * both fields, and toGsonEntry turns an entry back into its JSON form for caching.
 */
package uk.co.quanoren.acs.versioning;

import uk.co.quanoren.Utils;

class WhitelistEntry {
    /**
     * Its empty fields make isValid false, so Whitelist.from always drops it.
     */
    public static final WhitelistEntry NONE = new WhitelistEntry("", "");
    
    public static WhitelistEntry from(GsonWhitelistEntry gsonEntry) {
        WhitelistEntry entry = new WhitelistEntry(Utils.safeTrim(gsonEntry.packageName), Utils.safeTrim(gsonEntry.signatureHash));
        if (entry.isValid()) {
            return entry;
        }
        return NONE;
    }
    
    private final String packageName;
    private final String signatureHash;
    
    WhitelistEntry(String packageName, String signatureHash) {
        this.packageName = packageName;
        this.signatureHash = signatureHash;
    }
    
    public String getPackageName() {
        return packageName;
    }
    
    public String getSignatureHash() {
        return signatureHash;
    }
    
    /**
     * Both fields must be non-empty.
     */
    public boolean isValid() {
        return !packageName.isEmpty() && !signatureHash.isEmpty();
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WhitelistEntry that = (WhitelistEntry) o;
        return packageName.equals(that.packageName) && signatureHash.equals(that.signatureHash);
    }
    
    @Override
    public int hashCode() {
        int result = packageName.hashCode();
        result = 31 * result + signatureHash.hashCode();
        return result;
    }
    
    public GsonWhitelistEntry toGsonEntry() {
        return new GsonWhitelistEntry(packageName, signatureHash);
    }
}
