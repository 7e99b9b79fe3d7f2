/*
 * Builds the default JsonParser: a Gson-backed parser with default Gson settings.
 */
package uk.co.quanoren.parser;

import com.google.gson.Gson;

public final class ParserFactory {
    private ParserFactory () {}

    public static JsonParser createJsonParser () {
        return new GsonJsonParser(new Gson());
    }
}
