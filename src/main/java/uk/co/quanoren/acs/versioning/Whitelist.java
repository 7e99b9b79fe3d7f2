/*
 * Holds an immutable list of whitelist entries built from a parsed JSON array, dropping any entry
 * that fails validation. NONE stands for "no whitelist", and equality compares the entry lists.
 */
package uk.co.quanoren.acs.versioning;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class Whitelist {
	/**
	 * isValid compares by equality, so any whitelist with zero entries also counts as invalid,
	 * including one parsed from an array whose entries were all rejected.
	 */
	public static final Whitelist NONE = new Whitelist(Collections.<WhitelistEntry>emptyList());
	
	/**
	 * A null array gives NONE. Every converted entry is kept only if it validates, so the order of
	 * the valid entries is preserved.
	 */
	public static Whitelist from(GsonWhitelistEntry[] entries) {
		if (entries == null) {
			return NONE;
		}
		List<WhitelistEntry> finalEntries = new ArrayList<>(entries.length);
		for (GsonWhitelistEntry gsonEntry : entries) {
			WhitelistEntry entry = WhitelistEntry.from(gsonEntry);
			if (entry.isValid()) {
				finalEntries.add(entry);
			}
		}
		return new Whitelist(finalEntries);
	}
	
	private final List<WhitelistEntry> entries;
	
	Whitelist(List<WhitelistEntry> entries) {
		// unmodifiableList is a read-only view, so the caller must not change the passed list
		// afterwards.
		this.entries = Collections.unmodifiableList(entries);
	}
	
	public List<WhitelistEntry> getEntries() {
		return entries;
	}
	
	public int getEntriesCount() {
		return entries.size();
	}
	
	public boolean isValid() {
		return !equals(NONE);
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Whitelist whitelist = (Whitelist) o;
		return entries.equals(whitelist.entries);
	}
	
	@Override
	public int hashCode() {
		return entries.hashCode();
	}
}
