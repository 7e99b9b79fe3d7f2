/*
 * Implements JSON parsing and serialisation by delegating to a supplied Gson instance.
 */
package uk.co.quanoren.parser;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;

public final class GsonJsonParser implements JsonParser {
    private final Gson gson;

    public GsonJsonParser(Gson gson) {
        this.gson = gson;
    }

    @Override public <T> String toJson(T object)  {
        return gson.toJson(object);
    }

    @Override public <T> T fromJson(InputStream jsonStream, Class<T> clazz)  {
        JsonReader jsonReader;
        try {
            // Bytes are decoded as UTF-8; any failure, including malformed JSON or a type
            // mismatch, is rethrown as a RuntimeException with the cause attached.
            jsonReader = new JsonReader(new InputStreamReader(jsonStream, "UTF-8"));
            return gson.fromJson(jsonReader, clazz);
        } catch (Exception e) {
            throw new RuntimeException("Failed fromJson(InputStream json, Class clazz) from input", e);
        }
    }

    @Override
    public <T> T fromJson(String json, Class<T> clazz) {
        // Unlike the stream overload, Gson's own exceptions propagate unwrapped.
        return gson.fromJson(json, clazz);
    }
}
