/*
 * Reads the whitelist bundled as a raw resource and wraps it in a repository, exposed as a cold
 * Observable that opens the resource again on each subscription. The JSON is parsed into an array
 * of GsonWhitelistEntry, turned into a Whitelist, and emitted once before completion. Failures
 * arrive through onError as an IllegalStateException.
 */
package uk.co.quanoren.acs.versioning;

import android.content.res.Resources;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.InputStream;

import uk.co.quanoren.Utils;
import uk.co.quanoren.parser.JsonParser;

class LocalResourcesWhitelistRepository implements WhitelistRepository {

    private final Whitelist whitelist;

    public LocalResourcesWhitelistRepository(Whitelist whitelist) {
        this.whitelist = whitelist;
    }

    private static WhitelistRepository from(GsonWhitelistEntry[] entries) {
        return new LocalResourcesWhitelistRepository(Whitelist.from(entries));
    }

    public static Observable<WhitelistRepository> newInstance(final Resources resources,
                                                              final int whitelistResId,
                                                              final JsonParser jsonParser) {
        return Observable
                .create(new ObservableOnSubscribe<WhitelistRepository>() {
                    @Override
                    public void subscribe(ObservableEmitter<WhitelistRepository> emitter) {
                        // Declared outside the try so the finally clause can reach it; it stays
                        // null if openRawResource throws.
                        InputStream is = null;
                        try {
                            is = resources.openRawResource(whitelistResId);
                            emitter.onNext(
                                    LocalResourcesWhitelistRepository.from(jsonParser.fromJson(is, GsonWhitelistEntry[].class)));
                            emitter.onComplete();
                        } catch (Resources.NotFoundException ex) {
                            // NotFoundException is itself a RuntimeException, so this clause must
                            // come before the general one to give a missing resource its own
                            // message.
                            emitter.onError(new IllegalStateException(
                                    "Unable to find the whitelist resource with ID " + whitelistResId));
                        } catch (RuntimeException ex) {
                            // Other runtime failures, for instance from the parser or from
                            // Whitelist.from, keep their cause attached.
                            emitter.onError(new IllegalStateException(
                                    "Unable to read whitelist JSON from resources", ex));
                        } finally {
                            Utils.closeSilently(is);
                        }
                    }
                });
    }

    @Override
    public Whitelist getWhitelist() {
        return whitelist;
    }
}
