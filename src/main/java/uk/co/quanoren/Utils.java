package uk.co.quanoren;

import java.io.Closeable;
import java.io.IOException;

public final class Utils {

    private Utils() {
    }

    /**
     * Closes when not null; an error while closing is ignored.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * True for null, empty, or only whitespace.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * True for null or empty.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Trimmed, and null stays null.
     */
    public static String safeTrim(String value) {
        return value == null ? null : value.trim();
    }
}
