/*
 * Downloads the whitelist with an AcsClient GET and wraps it in a repository, exposed as a cold
 * Observable that fetches again on each subscription. A 2xx response is parsed into
 * GsonWhitelistEntry values, emitted once and completed. Any other status signals
 * NoWhitelistException, and I/O failures signal NetworkException.
 */
package uk.co.quanoren.acs.versioning;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import uk.co.quanoren.Utils;
import uk.co.quanoren.acs.network.AcsClient;
import uk.co.quanoren.acs.network.AcsResponse;
import uk.co.quanoren.acs.network.NetworkException;
import uk.co.quanoren.acs.network.SimpleAcsRequest;
import uk.co.quanoren.parser.JsonParser;

public class RemoteWhitelistRepository implements WhitelistRepository {

    private final Whitelist whitelist;

    public RemoteWhitelistRepository(Whitelist whitelist) {
        this.whitelist = whitelist;
    }

    private static WhitelistRepository from(GsonWhitelistEntry[] entries) {
        return new RemoteWhitelistRepository(Whitelist.from(entries));
    }

    public static Observable<WhitelistRepository> newInstance(final String whitelistUrl,
                                                              final JsonParser jsonParser,
                                                              final AcsClient acsClient) {
        return Observable
                .create(new ObservableOnSubscribe<WhitelistRepository>() {
                    @Override
                    public void subscribe(ObservableEmitter<WhitelistRepository> emitter) {
                        InputStream is = null;
                        try {
                            AcsResponse source = fetchFrom(whitelistUrl, acsClient);
                            // Only the status is checked before the body is read. The stream is
                            // opened just in the success branch, so is stays null otherwise.
                            if (isSuccess(source.getCode())) {
                                is = source.getInputStream();
                                emitter.onNext(RemoteWhitelistRepository
                                        .from(jsonParser.fromJson(is, GsonWhitelistEntry[].class)));
                                emitter.onComplete();
                            } else {
                                emitter.onError(new NoWhitelistException());
                            }
                        } catch (IOException ex) {
                            // new URL throws MalformedURLException, which is an IOException, so a
                            // bad address also surfaces here as a NetworkException.
                            emitter.onError(new NetworkException(ex));
                        } finally {
                            // On success this runs after onNext and onComplete, so the stream is
                            // closed only once parsing has finished.
                            Utils.closeSilently(is);
                        }
                    }
                });
    }

    private static AcsResponse fetchFrom(String whitelistUrl, AcsClient acsClient)
            throws IOException {
        return acsClient.perform(SimpleAcsRequest.newGetRequest(new URL(whitelistUrl)));
    }

    @Override
    public Whitelist getWhitelist() {
        return whitelist;
    }

    private static boolean isSuccess(int responseCode) {
        // Accepts codes 200 to 299: 204 passes, while 304 or 404 lead to NoWhitelistException.
        return responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE;
    }
}
