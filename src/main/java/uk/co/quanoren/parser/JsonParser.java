/*
 * Declares conversion of objects to JSON and back from streams or strings.
 */
package uk.co.quanoren.parser;

import java.io.InputStream;

public interface JsonParser {
    <T> String toJson(T object);
    <T> T fromJson(InputStream json, Class<T> clazz);
    <T> T fromJson(String json, Class<T> clazz);
}
