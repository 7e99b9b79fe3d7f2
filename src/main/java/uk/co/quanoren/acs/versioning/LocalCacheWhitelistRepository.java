/*
 * Supplies a whitelist from the local cache as a cold Observable that emits at most one repository
 * and then completes.
 */
package uk.co.quanoren.acs.versioning;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class LocalCacheWhitelistRepository implements WhitelistRepository {

    private final Whitelist whitelist;

    public LocalCacheWhitelistRepository(Whitelist whitelist) {
        this.whitelist = whitelist;
    }

    public static Observable<WhitelistRepository> newInstance(
            final WhitelistCache whitelistCache) {
        return Observable
                .create(new ObservableOnSubscribe<WhitelistRepository>() {
                    @Override
                    public void subscribe(ObservableEmitter<WhitelistRepository> emitter) {
                        // Any RuntimeException from checking or reading the cache is swallowed and
                        // the stream still completes, just without an item.
                        try {
                            // With no cached whitelist nothing is emitted and onComplete still
                            // runs, so subscribers see an empty stream rather than an error.
                            if (whitelistCache.hasCachedWhitelist()) {
                                Whitelist whitelist = whitelistCache.readCachedWhitelist();
                                emitter.onNext(new LocalCacheWhitelistRepository(whitelist));
                            }
                        } catch (RuntimeException ignored) { // Fallback to defaults
                        }

                        emitter.onComplete();
                    }
                });
    }

    @Override
    public Whitelist getWhitelist() {
        return whitelist;
    }
}
