package uk.co.quanoren.acs.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Headers in the order they were added or received; a name may occur several times.
 */
public final class AcsHeaders {
    private final List<AcsHeader> headers;

    AcsHeaders(List<AcsHeader> headers) {
        this.headers = Collections.unmodifiableList(headers);
    }

    /**
     * Every header of this name, compared without case, in order; empty when there is none.
     */
    public List<AcsHeader> get(String name) {
        List<AcsHeader> found = new ArrayList<>();
        for (AcsHeader header : headers) {
            if (header.getName().equalsIgnoreCase(name)) found.add(header);
        }
        return found;
    }

    List<AcsHeader> all() {
        return headers;
    }

    public static final class Builder {
        private final List<AcsHeader> headers = new ArrayList<>();

        public Builder acceptJson() {
            return header("Accept", "application/json");
        }

        public Builder acceptEncoding(String encoding) {
            return header("Accept-Encoding", encoding);
        }

        public Builder contentType(String contentType) {
            return header("Content-Type", contentType);
        }

        public Builder cookie(String cookie) {
            return header("Cookie", cookie);
        }

        public Builder header(String name, String value) {
            headers.add(new AcsHeader(name, value));
            return this;
        }

        public AcsHeaders build() {
            return new AcsHeaders(new ArrayList<>(headers));
        }
    }
}
