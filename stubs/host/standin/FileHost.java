// Stand-in for the plain file host the puzzle zips come from: serves the files put on it, application/zip for
// zips, and records the Cookie header each request carried.
package standin;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class FileHost extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> files = new ConcurrentHashMap<>();
    public final List<String> cookies = new CopyOnWriteArrayList<>();

    FileHost() throws IOException {
        server.setDispatcher(this);
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    /** The base URL of a folder on this host, ending with '/'. */
    public String url(String folder) {
        return server.url("/" + folder + "/").toString();
    }

    public void put(String path, String contentType, byte[] content) {
        put(path, new MockResponse().setHeader("Content-Type", contentType).setBody(new Buffer().write(content)));
    }

    public void put(String path, MockResponse response) {
        files.put("/" + path, response);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        cookies.add(String.valueOf(request.getHeader("Cookie")));
        MockResponse file = files.get(request.getRequestUrl().encodedPath());
        return file != null ? file : new MockResponse().setResponseCode(404);
    }
}
