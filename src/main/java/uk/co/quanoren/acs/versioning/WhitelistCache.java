/*
 * Stores the whitelist as JSON in one cache file whose name includes the app version, together
 * with the time it was written. A stored copy older than one hour is stale. readCachedWhitelist
 * deletes a stale file and returns NONE, and writeWhitelistToCache overwrites the file with a
 * fresh timestamp.
 */
package uk.co.quanoren.acs.versioning;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import uk.co.quanoren.Utils;
import uk.co.quanoren.parser.JsonParser;

public class WhitelistCache {
    /**
     * The %d is replaced by the app version; version 42, for example, gives
     * acs_whitelist_cache_42.
     */
    private static final String CACHE_FILE_NAME_TEMPLATE = "acs_whitelist_cache_%d";
    private static final long MAXIMUM_CACHE_AGE_MILLIS = TimeUnit.HOURS.toMillis(1);
    private final File cacheFile;
    private final JsonParser jsonParser;
    
    WhitelistCache(File cacheFile, JsonParser jsonParser) {
        this.cacheFile = cacheFile;
        this.jsonParser = jsonParser;
    }
    
    public static WhitelistCache newInstance(File cacheDir, int appVersion, JsonParser jsonParser) {
        String cacheFileName = String.format(CACHE_FILE_NAME_TEMPLATE, appVersion);
        File cacheFile = new File(cacheDir, cacheFileName);
        return new WhitelistCache(cacheFile, jsonParser);
    }
    
    /**
     * Parses the whole file just to check its timestamp. Unlike readCachedWhitelist, it leaves a
     * stale file in place.
     */
    public boolean hasCachedWhitelist() {
        if (!cacheFile.exists()) {
            return false;
        }
        FileInputStream cacheInputStream = null;
        try {
            cacheInputStream = new FileInputStream(cacheFile);
            GsonCachedWhitelist cachedWhitelist = readFromCache(jsonParser, cacheInputStream);
            return !isStale(cachedWhitelist);
        } catch (FileNotFoundException e) {
            return false;
        } finally {
            Utils.closeSilently(cacheInputStream);
        }
    }
    
    /**
     * Returns NONE when the file is missing, stale or fails to parse with a runtime exception.
     * Only the stale case deletes the file.
     */
    public Whitelist readCachedWhitelist() {
        FileInputStream cacheInputStream = null;
        try {
            cacheInputStream = new FileInputStream(cacheFile);
            GsonCachedWhitelist cachedWhitelist = readFromCache(jsonParser, cacheInputStream);
            if (isStale(cachedWhitelist)) {
                purgeCache();
                return Whitelist.NONE;
            }
            return Whitelist.from(cachedWhitelist.entries);
        } catch (FileNotFoundException e) {
            return Whitelist.NONE;
        } catch (RuntimeException e) {
            return Whitelist.NONE;
        } finally {
            Utils.closeSilently(cacheInputStream);
        }
    }
    
    private static GsonCachedWhitelist readFromCache(JsonParser jsonParser, InputStream cacheInputStream) {
        return jsonParser.fromJson(cacheInputStream, GsonCachedWhitelist.class);
    }
    
    /**
     * A copy written 61 minutes ago gives 3,660,000 ms, which is over 3,600,000, so it is stale.
     * Exactly one hour is not stale because the comparison is strict, and a future timestamp gives
     * a negative age that is never stale.
     */
    static boolean isStale(GsonCachedWhitelist cachedWhitelist) {
        long currentDate = System.currentTimeMillis();
        return currentDate - cachedWhitelist.timestamp > MAXIMUM_CACHE_AGE_MILLIS;
    }
    
    public void purgeCache() {
        cacheFile.delete();
    }
    
    /**
     * append is false, so the file is truncated and replaced. Any IOException from opening,
     * writing or flushing deletes the file, so a partly written file is not read later.
     */
    public void writeWhitelistToCache(Whitelist whitelist) {
        GsonCachedWhitelist cachedWhitelist = createGsonCachedWhitelistFrom(whitelist);
        String data = jsonParser.toJson(cachedWhitelist);
        FileWriter writer = null;
        try {
            writer = new FileWriter(cacheFile, false);
            writer.write(data);
            // Flushed here, so a failure to write the buffered data also purges the file.
            writer.flush();
        } catch (IOException e) {
            purgeCache();
        } finally {
            Utils.closeSilently(writer);
        }
    }
    
    /**
     * The timestamp is taken here, at serialization, so a copy's age is measured from the moment
     * it is written.
     */
    static GsonCachedWhitelist createGsonCachedWhitelistFrom(Whitelist whitelist) {
        GsonCachedWhitelist cachedWhitelist = new GsonCachedWhitelist();
        cachedWhitelist.entries = getGsonEntriesFrom(whitelist.getEntries());
        cachedWhitelist.timestamp = System.currentTimeMillis();
        return cachedWhitelist;
    }
    
    /**
     * Keeps the entries in list order.
     */
    static GsonWhitelistEntry[] getGsonEntriesFrom(List<WhitelistEntry> entries) {
        GsonWhitelistEntry[] array = new GsonWhitelistEntry[entries.size()];
        for (int i = 0, size = entries.size(); i < size; i++) {
            array[i] = entries.get(i).toGsonEntry();
        }
        return array;
    }
}
