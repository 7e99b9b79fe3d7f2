/*
 * Minimal logging contract: a verbose message, and an error with its throwable.
 */
package uk.co.quanoren;

public interface Logger {

    void v(String message);

    void e(String message, Throwable throwable);

}
