/*
 * Logger that prints to the console: verbose messages to standard output, and errors with their
 * stack traces to standard error.
 */
package uk.co.quanoren;

public class TestLogger implements Logger {


    @Override
    public void v(String message) {
        System.out.println(message);
    }

    @Override
    public void e(String message, Throwable throwable) {
        System.err.println(message);
        throwable.printStackTrace(System.err);
    }
}
