/*
 * Provides the whitelist from up to three sources in priority order: the cache file, a remote JSON
 * document fetched through AcsClient, and a bundled raw resource. concat subscribes to the next
 * source only after the previous one completes empty, and firstOrError stops at the first
 * whitelist emitted. As a result, the remote source is not contacted when the cache yields a
 * whitelist. A whitelist fetched remotely is written to the cache. The result fails with
 * NoSuchElementException when all three sources emit nothing.
 */
package uk.co.quanoren.acs.versioning;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import uk.co.quanoren.AndroidLogger;
import uk.co.quanoren.acs.BuildConfig;
import uk.co.quanoren.acs.network.AcsClient;
import uk.co.quanoren.acs.network.OkAcsClient;
import uk.co.quanoren.acs.network.UserAgent;
import uk.co.quanoren.parser.GsonJsonParser;
import uk.co.quanoren.parser.JsonParser;

public class WhitelistProvider {
	
	/**
	 * retry resubscribes up to two more times after the first failure, so the remote source gets
	 * three attempts in total.
	 */
	private static final long MAX_REMOTE_WHITELIST_RETRIES = 2;
	
	private static final String WHITELIST_URL = "https://config.example/android_app_signatures.json";
	
	/**
	 * Bundled resource used as the last fallback.
	 */
	private static final int WHITELIST_RES_ID = uk.co.quanoren.acs.R.raw.packages;
	
	private final AcsClient acsClient;
	private final Resources resources;
	private final JsonParser jsonParser;
	private final WhitelistCache whitelistCache;
	
	public WhitelistProvider(Context context, UserAgent userAgent) {
		resources = context.getResources();
		jsonParser = new GsonJsonParser(new Gson());
		acsClient = OkAcsClient.newUnauthenticatedInstance(userAgent, new AndroidLogger());
		// The version is part of the cache file name, so a new version reads and writes a different
		// file.
		whitelistCache = WhitelistCache.newInstance(context.getCacheDir(), BuildConfig.VERSION_CODE, jsonParser);
	}
	
	/**
	 * Each call builds a new chain, and nothing is read or fetched until it is subscribed.
	 */
	public Observable<Whitelist> fetchWhitelist() {
		return Observable.concat(
				// 1. Find and provide a valid cache whitelist
				obtainLocalCacheWhitelist(whitelistCache),
				// If 1 produces no emissions (no cache or it's stale), go to 2.
				
				// 2. Find, fetch and provide a whitelist from a remote server if 1 fails
				obtainRemoteWhitelist(acsClient, jsonParser, whitelistCache),
				// If 2 produces no emissions (no connectivity or error response), go to 3.
				
				// 3. Find, fetch and provide a whitelist from the local resources
				obtainLocalResourcesWhitelist(resources, jsonParser)
		)
				// 4. Emit the first retrieved whitelist if any
				.firstOrError()
				// 5. Convert to stream
				.toObservable();
	}
	
	private static Observable<Whitelist> obtainLocalCacheWhitelist(WhitelistCache whitelistCache) {
		return obtainLocalCacheRepository(whitelistCache)
				.flatMap(extractWhitelist());
	}
	
	private static Observable<WhitelistRepository> obtainLocalCacheRepository(WhitelistCache whitelistCache) {
		return LocalCacheWhitelistRepository.newInstance(whitelistCache);
	}
	
	/**
	 * retry wraps only the repository creation. Errors in getWhitelist or in saving to the cache
	 * are not retried; onErrorReturn turns them into NONE, which the filter drops. The source then
	 * completes empty, so concat moves on to the bundled resource.
	 */
	private static Observable<Whitelist> obtainRemoteWhitelist(AcsClient acsClient, JsonParser jsonParser, WhitelistCache whitelistCache) {
		return obtainRemoteRepository(jsonParser, acsClient)
				.retry(MAX_REMOTE_WHITELIST_RETRIES)
				.flatMap(extractWhitelist())
				.doOnNext(saveTo(whitelistCache))
				.onErrorReturn(justAnInvalidWhitelist())
				.filter(onlyValidWhitelists());
	}
	
	/**
	 * Writes to the cache as a side effect. writeWhitelistToCache handles IOException itself by
	 * deleting the file.
	 */
	private static Consumer<Whitelist> saveTo(final WhitelistCache whitelistCache) {
		return new Consumer<Whitelist>() {
			@Override
			public void accept(Whitelist whitelist) {
				whitelistCache.writeWhitelistToCache(whitelist);
			}
		};
	}
	
	/**
	 * Maps every error to NONE, so a remote failure becomes an empty result instead of ending the
	 * concat with an error.
	 */
	private static Function<Throwable, Whitelist> justAnInvalidWhitelist() {
		return new Function<Throwable, Whitelist>() {
			@Override
			public Whitelist apply(Throwable throwable) {
				return Whitelist.NONE;
			}
		};
	}
	
	private static Predicate<Whitelist> onlyValidWhitelists() {
		return new Predicate<Whitelist>() {
			@Override
			public boolean test(Whitelist whitelist) {
				return whitelist.isValid();
			}
		};
	}
	
	private static Observable<WhitelistRepository> obtainRemoteRepository(JsonParser jsonParser, AcsClient acsClient) {
		return RemoteWhitelistRepository.newInstance(WHITELIST_URL, jsonParser, acsClient);
	}
	
	private static Observable<Whitelist> obtainLocalResourcesWhitelist(Resources resources, JsonParser jsonParser) {
		return obtainLocalResourcesRepository(resources, jsonParser)
				.flatMap(extractWhitelist());
	}
	
	private static Observable<WhitelistRepository> obtainLocalResourcesRepository(Resources resources, JsonParser jsonParser) {
		return LocalResourcesWhitelistRepository.newInstance(resources, WHITELIST_RES_ID, jsonParser);
	}
	
	/**
	 * getWhitelist is called when each repository is emitted, and its result is wrapped in a
	 * single-item Observable.
	 */
	private static Function<WhitelistRepository, Observable<Whitelist>> extractWhitelist() {
		return new Function<WhitelistRepository, Observable<Whitelist>>() {
			@Override
			public Observable<Whitelist> apply(WhitelistRepository whitelistRepository) {
				return Observable.just(whitelistRepository.getWhitelist());
			}
		};
	}
}
