/*
 * Turns an AcsRequest into a synchronous OkHttp call on the caller's thread and turns the reply
 * back into an AcsResponse. Request headers are copied in order, User-Agent is forced, and a body
 * is sent as UTF-8 typed by the request's own Content-Type. Every response header is copied before
 * the open body stream is handed back. Each newInstance call creates its own SessionCookieJar, so
 * two authenticated clients never share cookies.
 */
package uk.co.quanoren.acs.network;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import uk.co.quanoren.Logger;

/**
 * AcsClient on OkHttp. Redirects are not followed, so callers see a 3xx and its headers. The
 * authenticated instance keeps the cookies the server sets for the requests that follow; the
 * unauthenticated one keeps none, so it sends only what the request itself carries.
 */
public final class OkAcsClient implements AcsClient {
    private final OkHttpClient client;
    private final UserAgent userAgent;
    private final Logger logger;

    private OkAcsClient(OkHttpClient client, UserAgent userAgent, Logger logger) {
        this.client = client;
        this.userAgent = userAgent;
        this.logger = logger;
    }

    public static OkAcsClient newInstance(UserAgent userAgent, Logger logger) {
        return new OkAcsClient(builder().cookieJar(new SessionCookieJar()).build(), userAgent, logger);
    }

    public static OkAcsClient newUnauthenticatedInstance(UserAgent userAgent, Logger logger) {
        return new OkAcsClient(builder().build(), userAgent, logger);
    }

    private static OkHttpClient.Builder builder() {
        return new OkHttpClient.Builder().followRedirects(false).followSslRedirects(false);
    }

    @Override
    public AcsResponse perform(AcsRequest request) throws IOException {
        Headers.Builder headers = new Headers.Builder();
        for (AcsHeader header : request.getHeaders().all()) {
            headers.add(header.getName(), header.getValue());
        }
        // set replaces any User-Agent the request carried, so every call sends this client's
        // value.
        headers.set("User-Agent", userAgent.toString());
        RequestBody body = null;
        if (request.getBody() != null) {
            // Looked up ignoring case; with no Content-Type the body is sent without a media type.
            String contentType = headers.get("Content-Type");
            body = RequestBody.create(request.getBody().getBytes("UTF-8"), contentType == null ? null : MediaType.parse(contentType));
        }
        Request okRequest = new Request.Builder()
                .url(request.getURL())
                .headers(headers.build())
                .method(request.getMethod().name(), body)
                .build();
        logger.v("--> " + okRequest.method() + " " + okRequest.url());
        try {
            Response response = client.newCall(okRequest).execute();
            logger.v("<-- " + response.code() + " " + okRequest.url());
            AcsHeaders.Builder responseHeaders = new AcsHeaders.Builder();
            for (int i = 0; i < response.headers().size(); i++) {
                responseHeaders.header(response.headers().name(i), response.headers().value(i));
            }
            // The Response is not closed here; its connection is released when the caller closes
            // the returned body stream.
            return new AcsResponse(response.code(), response.message(), responseHeaders.build(), response.body().byteStream());
        } catch (IOException e) {
            logger.e("<-- failed " + okRequest.url(), e);
            throw e;
        }
    }

    /**
     * Holds the session's cookies in memory; a cookie set again replaces the earlier one.
     */
    private static final class SessionCookieJar implements CookieJar {
        private final List<Cookie> cookies = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
            for (Cookie cookie : received) {
                Iterator<Cookie> iterator = cookies.iterator();
                while (iterator.hasNext()) {
                    Cookie held = iterator.next();
                    // Same cookie means same name, domain and path. A server resending one with a
                    // past expiry replaces the held copy, and loadForRequest then skips it, which
                    // ends that cookie.
                    if (held.name().equals(cookie.name()) && held.domain().equals(cookie.domain()) && held.path().equals(cookie.path())) {
                        iterator.remove();
                    }
                }
                cookies.add(cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> matching = new ArrayList<>();
            for (Cookie cookie : cookies) {
                // matches checks domain, path and the secure flag against the URL; OkHttp gives
                // cookies without an expiry a far-future expiresAt, so they pass the time check.
                if (cookie.matches(url) && cookie.expiresAt() > System.currentTimeMillis()) matching.add(cookie);
            }
            return matching;
        }
    }
}
